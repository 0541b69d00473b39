/*
 * Builds a command JSON string by hand. With no value it yields
 * {"value":"null","operation":"stop"}. With values, only values[0] is used and it is copied
 * unquoted, so getCommandJson("set_volume","5") yields {"value":5,"operation":"set_volume"}.
 */
package com.tencent.qrobotmini.model.bridge.remote;

/**
 * app期望发送的json:
 * <p/>
 * {
 * "operation":"play",
 * "value":"furhgtiurehtfgiuewrhgutirhftifurhgti",
 * }
 */
class ActionJsonStructure {
    public static String getCommandJson(String action, String... values) {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"value\"");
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
