/*
 * Holds one animation step: a display time and a list of lamp colors keyed by lamp id. It renders
 * them as compact hex for the device command string. setTimeContant snaps times to the device's
 * flash span or minimum send time. insertLampColor keeps at most one entry per lamp id.
 */
package com.garbelia.commz.util;

import java.util.ArrayList;

public class LightFrame {

	int nTimeConstant = 0;
	ArrayList<BasicLamp> nLampSetArr = null;

	public LightFrame() {
		nLampSetArr = new ArrayList<BasicLamp>();
	}

	/**
	 * Updates the matching lamp in place, or appends a new one if the loop ran to the end without
	 * a match.
	 */
	public boolean insertLampColor(int lampId, String strColor) {
		if (nLampSetArr != null) {
			int i = 0;

			for (i = 0; i < nLampSetArr.size(); i++) {
				if (nLampSetArr.get(i).getId() == lampId) {
					(nLampSetArr.get(i)).resetColor(strColor);
					break;
				}
			}
			if (i >= nLampSetArr.size()) {
				nLampSetArr.add(new BasicLamp(lampId, strColor));
			}
		} else {
			return false;
		}

		return true;
	}

	public class BasicLamp {
		private int nlampId = 0;
		private String nlampColor = "0x000000";

		public BasicLamp() {
		}

		public BasicLamp(int lampId, String lampColor) {
			nlampId = lampId;
			nlampColor = lampColor;
		}

		public void setLamp(int lampId, String lampColor) {
			nlampId = lampId;
			nlampColor = lampColor;
		}

		public void resetColor(String lampColor) {
			nlampColor = lampColor;
		}

		public int getId() {
			return nlampId;
		}

		public String getColor() {
			String colorRet = "";
			int iValue = 0;

			// 按G、R、B顺序，每个分量缩为一位十六进制
			iValue = Integer.parseInt(nlampColor.replace("0x", ""), 16);
			// E.g. "0xFF8000": G = 0x80/16 = 8, R = 0xFF/16 = f, B = 0, giving "8f0". A value that
			// is not hex makes parseInt throw.
			colorRet += Integer.toHexString(((iValue & 0x00FF00) >> 8)
					/ ParamInfo.Light.COLOR_DIV_NUM);
			colorRet += Integer.toHexString(((iValue & 0xFF0000) >> 16)
					/ ParamInfo.Light.COLOR_DIV_NUM);
			colorRet += Integer.toHexString(((iValue & 0x0000FF)) / ParamInfo.Light.COLOR_DIV_NUM);

			return colorRet;
		}
	}

	public void setTimeContant(int timeSet) {
		nTimeConstant = timeSet;
		// E.g. 0, 430 or any negative value becomes 400; 600 becomes 800; 1000 stays 1000.
		if (nTimeConstant <= ParamInfo.Light.TIME_LIGHTFLASH_SPAN + ParamInfo.Light.TIME_LIGHTFLASH_SPAN_OFFSET) {
			nTimeConstant = ParamInfo.Light.TIME_LIGHTFLASH_SPAN;
		} else if (nTimeConstant < ParamInfo.Command.TIMESPAN_MIN_SEND) {
			nTimeConstant = ParamInfo.Command.TIMESPAN_MIN_SEND;
		}
	}

	public int getTimeContant() {
		return nTimeConstant;
	}

	public String getFormatColor() {
		// The order is left, center, right, down, with 3 hex digits each, giving 12 characters per
		// frame.
		return getObjLampColor(ParamInfo.Lamp.LAMP_LEFT)
				+ getObjLampColor(ParamInfo.Lamp.LAMP_CENTER)
				+ getObjLampColor(ParamInfo.Lamp.LAMP_RIGHT)
				+ getObjLampColor(ParamInfo.Lamp.LAMP_DOWN);

	}

	protected String getObjLampColor(int lampId) {
		String strShow = "";

		// Searches from the end so the newest entry for an id wins; a lamp never set falls back to
		// DEFULT_COLOR.
		for (int i = nLampSetArr.size() - 1; i >= 0; i--) {
			if (lampId == nLampSetArr.get(i).getId()) {
				strShow = nLampSetArr.get(i).getColor();

				break;
			}
		}

		if (strShow.length() <= 0) {
			strShow = ParamInfo.Light.DEFULT_COLOR;
		}

		return strShow;
	}
}
