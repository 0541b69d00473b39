/*
 * Builds one command that sets level, experience or light mode: setters store values and set a
 * flag bit each (1 level, 2 experience, 4 mode), getCommand fills the template, and update stores
 * the result as this object's only command.
 */
package com.garbelia.commz.getter;

/**
 * 修改 模式(灯效)和等级经验(k)的Basic<br>
 */
public class LightAndLevelExpCmd extends BasicCmd{

	int forceMode = 0;
	int nLevel = 0;
	int nExp = 0;
	String strMode = "00";

	String strCommand="f7 f7 00 00 12 LL EE YY 00 00 00 00 00 00 00 00 00 00 00 XX 00 00";

	public LightAndLevelExpCmd() {
	}

    /**
     * Resets the values only; the command list keeps whatever update stored.
     */
    public void clearCommand(){
        forceMode = 0;
        nLevel = 0;
        nExp = 0;
        strMode = "00";
    }

	/**
	 * 设置灯光模式。
	 * 
	 * @param mode
	 *            模式
	 */
	public void setLightingMode(String mode) {
        forceMode |= 4;
        if (mode.length()!=2){
            // A mode not exactly two characters long falls back to 00 while its flag bit stays
            // set.
            strMode = "00";
        }
        else {
            strMode = mode;
        }
    }

	/**
	 * 设置机器人等级。
	 * 
	 * @param level
	 *            机器人等级
	 */
	public void setRobotLevel(int level) {
        forceMode |= 1;
        nLevel = level;
    }

	/**
	 * 设置机器人经验。
	 * 
	 * @param exp
	 *            经验
	 */
	public void setRobotExp(int exp) {
        forceMode |= 2;
        nExp = exp;
    }

    /**
     * 导出配置后的指令
     *
     * @return 指令
     */
	public String getCommand() {
        String strRun,strTemp;
        strTemp = Integer.toHexString(nExp);
        strRun = strCommand.replace("XX", strMode).replace("YY", byteToHexChar(forceMode));
        strRun = strRun.replace("LL", byteToHexChar(nLevel));
        // Hex experience is left-padded to eight digits; e.g. 300 gives 0000012c.
        for (int index = strTemp.length(); index < 8; index++) {
            strTemp = "0" + strTemp;
        }
        strRun = strRun.replace("EE", strTemp).replace(" ", "");
        return strRun;
    }

    public LightAndLevelExpCmd update() {
        setCommand(getCommand());
        return this;
    }
	
}
