/*
 * Empty public class with no fields or methods.
 */
package com.tencent.qrobotmini.utils.osinfo;

public class Device {
}
