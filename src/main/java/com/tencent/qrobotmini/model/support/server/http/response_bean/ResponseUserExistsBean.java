/*
 * Existence-check result; compare flagExist against FLAG_EXISTS or FLAG_NOT_EXISTS, and note that
 * an unset flagExist is 0, so it reads as FLAG_NOT_EXISTS.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
public class ResponseUserExistsBean {
    /**
     * 用户是否存在，1 为存在，0 为不存在
     */
    public int flagExist;
    public static final int FLAG_EXISTS = 1;
    public static final int FLAG_NOT_EXISTS = 0;
}
