/*
 * User list response: an array in which each entry holds a user's name, role, login time and
 * nickname, all as strings.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

@SuppressWarnings("InnerClassFieldHidesOuterClassField")
public class ResponseUserListBean {
    public ResponseUserListItemBean userlist[];

    public static class ResponseUserListItemBean {
        public String username; //用户名字
        public String role; //	用户角色
        public String logintime;//	用户登录时间
        public String nickname;//	用户昵称
    }

}
