package com.tencent.qrobotmini.model.support.feedback.data;

import java.security.GeneralSecurityException;

/**
 * TEA 解密
 *
 * Used only for the hidden feedback mailbox token (MailConstants.getToken); its key is not part
 * of this tree, so decryptByTea refuses and the token stays hidden.
 */
public class TeaII {

    public static String decryptByTea(byte[] encrypted) throws GeneralSecurityException {
        throw new GeneralSecurityException("TeaII: no key for this token");
    }
}
