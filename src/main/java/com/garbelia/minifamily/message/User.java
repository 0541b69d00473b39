/*
 * Plain holder for the chat user. id and name start as empty strings rather than null and change
 * only through their setters.
 */
package com.garbelia.minifamily.message;

/**
 * 聊天中的本机用户：openid、昵称与头像序号。
 */
public class User {

	private String id = "";
	private String name = "";
	private int img = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImg() {
		return img;
	}
}
