/*
 * Holds four integer values for a level. Each starts at zero and is read or replaced only through
 * its own getter and setter, with no range checks.
 */
package com.garbelia.wificlient;

public class OfLevelRight {

	private int level        = 0;
	private int expression   = 0;
	private int edition      = 0;
	private int lamp		 = 0;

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
