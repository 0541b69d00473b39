package com.tencent.qrobotmini.model.support.server.http;

/**
 * 检查是否已经登记
 * IRequestUserExists
 */
public class IRequestUserExists {
}
