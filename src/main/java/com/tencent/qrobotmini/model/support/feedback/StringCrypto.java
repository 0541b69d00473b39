package com.tencent.qrobotmini.model.support.feedback;

import java.security.GeneralSecurityException;

/**
 * 字符串解密
 *
 * Only the feedback mailbox constants (MailConstants, MailReport) are decrypted through here, and
 * their cipher and key are not part of this tree: they stay hidden. decrypt refuses every input,
 * so those callers take their error paths and no mailbox is known.
 */
public class StringCrypto {

    public static String decrypt(String key, String encrypted) throws GeneralSecurityException {
        throw new GeneralSecurityException("StringCrypto: no cipher for this string");
    }
}
