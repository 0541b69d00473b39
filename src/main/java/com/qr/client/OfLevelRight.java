/*
 * Plain holder that pairs a level with three integer settings. They are read and written only
 * through getters and setters, with no checks, and every value defaults to zero.
 */
package com.qr.client;

public class OfLevelRight {
	private int level;// 等级
	private int expression;// 表情
	private int edition;// 版本
	private int lamp;// 灯光
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getExpression() {
		return expression;
	}
	public void setExpression(int expression) {
		this.expression = expression;
	}
	public int getEdition() {
		return edition;
	}
	public void setEdition(int edition) {
		this.edition = edition;
	}
	public int getLamp() {
		return lamp;
	}
	public void setLamp(int lamp) {
		this.lamp = lamp;
	}

}
