/*
 * Request payload for adding experience: operation name and sub-name, experience type and amount,
 * a tag, and a comment field that carries a serialised CommentBean.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
public class RequestAddExpBean {
    public String opname;//	操作名称
    public int type;//	经验类型
    public int value;
    public String tag;//	标签名称（可为空字符串
    public String opsubname;//	操作子名称（可为空字符串
    // 该字段的值为json字符串，格式见CommentBean
    public String comment;

    /**
     * Holds the keys of the JSON placed in comment; serialise an instance first, for example with
     * SimpleGsonTool.getJson, then assign the resulting string.
     */
    public static class CommentBean {
        public String album;//	商品ID
        public String mid;
        public String name;//	商品名称
        public String trackid;
    }

}
