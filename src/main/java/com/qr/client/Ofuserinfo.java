/*
 * Mutable profile record that EditInfoActivity fills from its form and from the server's reply.
 * Text fields start as empty strings and babySex as 0, so an unset record holds no nulls; the
 * activity maps 1 to girl and other values to boy.
 */
package com.qr.client;

/**
 * 用户资料：家长身份、邮箱、宝宝生日与性别、昵称。
 */
public class Ofuserinfo {

	private String role = "";
	private String email = "";
	private String babyBirthday = "";
	private int babySex = 0;
	private String nickName = "";

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}

	public void setBabyBirthday(String babyBirthday) {
		this.babyBirthday = babyBirthday;
	}

	public int getBabySex() {
		return babySex;
	}

	public void setBabySex(int babySex) {
		this.babySex = babySex;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
