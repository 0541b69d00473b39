package com.tencent.open.mail.data;

/**
 * TEA 解密，与 model.support.feedback.data.TeaII 相同：反馈邮箱的口令不在本项目中，解密总是失败。
 */
public class TeaII extends com.tencent.qrobotmini.model.support.feedback.data.TeaII {
}
