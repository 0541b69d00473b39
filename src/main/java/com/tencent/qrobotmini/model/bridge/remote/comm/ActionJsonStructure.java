/*
 * Builds the command JSON by string concatenation. Only the first value is used, and it is
 * inserted unquoted, so a text value must already carry its own quotes.
 */
package com.tencent.qrobotmini.model.bridge.remote.comm;

class ActionJsonStructure {

    public static String getCommandJson(String action, String... values) {
        // 数据结构如下：
        // {"value":88,"operation":"set_volume"}
        // 无值时 value 为字符串 "null"

        StringBuffer sb = new StringBuffer();
        sb.append("{\"value\"");
        // With no values, "value" becomes the quoted string "null"; values after the first are
        // dropped.
        sb.append(values.length == 0 ? ":\"" : ":");
        sb.append(values.length == 0 ? "null" : values[0]);
        sb.append(values.length == 0 ? "\"," : ",");
        sb.append("\"operation\"");
        sb.append(":");
        sb.append("\"" + action + "\"");
        sb.append("}");
        return sb.toString();
    }
}
