/*
 * Parses a device-add URL into a product id, a 16-character serial number and an optional token,
 * all stored in AddUrlInfo's public fields.
 */
package com.tencent.device.appsdk.util;

import android.text.TextUtils;

public class AddUrlParser {

    public static class AddUrlInfo {
        public int pid = 0;
        public String sn = "";
        public String token = "";

        /**
         * Returns true only when the URL starts with the expected prefix, has a pid of at least
         * 1000000000 and an sn of exactly 16 characters. For example, a query of
         * pid=1000000001&sn=ABCDEFGH12345678&token=t sets all three fields and returns true.
         * token, and pid once it parses, are written even when the result is false, so callers
         * should read the fields only after a true return.
         */
        public boolean parse(String addUrl) {
            boolean ret = false;
            String pid_str = null;
            String sn_str = null;
            if (TextUtils.isEmpty(addUrl) || !addUrl.startsWith("http://iot.qq.com/add")) {
                ret = false;
            } else {
                // Without a '?', indexOf gives -1 and the whole URL is treated as the query.
                String paramStr = addUrl.substring(addUrl.indexOf("?") + 1);
                if (TextUtils.isEmpty(paramStr)) {
                    ret = false;
                } else {
                    String[] paramList = paramStr.split("&");
                    if (paramList != null) {
                        for (int i = 0; i < paramList.length; i++) {
                            String param = paramList[i];
                            String[] pair = param.split("=");
                            // Items such as "token=" or "a=b=c", which do not split into exactly
                            // two parts, are skipped; a repeated key keeps its last value.
                            if (pair == null || pair.length != 2) continue;
                            if (pair[0].equals("pid")) {
                                pid_str = pair[1];
                            } else if (pair[0].equals("sn")) {
                                sn_str = pair[1];
                            } else if (pair[0].equals("token")) {
                                token = pair[1];
                            }
                        }
                    }
                    if (TextUtils.isEmpty(pid_str) || TextUtils.isEmpty(sn_str) || sn_str.length() != 16) {
                        ret = false;
                    } else {
                        // A pid that is not a decimal int makes parseInt throw
                        // NumberFormatException out of parse.
                        pid = Integer.parseInt(pid_str);
                        if (pid < 1000000000) {
                            ret = false;
                        } else {
                            ret = true;
                            sn = sn_str;
                        }
                    }
                }
            }
            return ret;
        }
    }
}
