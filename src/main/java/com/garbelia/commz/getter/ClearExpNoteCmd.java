/*
 * Sends one fixed command with its spaces removed; the static helper returns the same text for
 * other code in the package.
 */
package com.garbelia.commz.getter;

/**
 * 清空程序记录的体验笔记，包括记录的灯效、触碰、红外、游戏、按键次数
 */
public class ClearExpNoteCmd extends BasicCmd{

	private static String CMD_CLEAR="f7 f7 00 00 1c 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

    public ClearExpNoteCmd() {
        super(CMD_CLEAR.replace(" ", ""));
	}
	

	/**
	 * 获取清空体验笔记的指令
	 * @return 指令
	 */
	static String getClearExpNoteCmd(){
		return CMD_CLEAR.replace(" ", "");
	}
	
}
