/*
 * Collects up to three light frames into one batch and sums their display times. It renders the
 * batch as one color string, padded with the last frame's colors up to LIGHTINT_FRAME slots. clear
 * must be called before a new batch is built.
 */
package com.garbelia.commz.util;

import java.util.ArrayList;

public class FrameComb {

	private int nTimeNeed = 0;
	private int nAddedItem = 0;

	private ArrayList<LightFrame> nFrameArray = null;

	public FrameComb() {
		nFrameArray = new ArrayList<LightFrame>();
	}

	public void clear() {
		nAddedItem = 0;
		nTimeNeed = 0;

		nFrameArray.clear();
	}

	public boolean addNextFrame(LightFrame frame) {
		boolean added = false;

		// Once three frames are held, every further frame is refused.
		if (nAddedItem < 3) {
			int timeSet = frame.getTimeContant();

			// Accepts while the summed time is under 800, or while every frame so far lasted
			// exactly 400. E.g. 400, 400, 400 are all accepted, since 800 equals 2×400; but 800
			// followed by 400 refuses the second, since 800 is not under 800 and not 1×400.
			if ((nTimeNeed < (ParamInfo.Command.TIMESPAN_MIN_SEND))
					|| ((nTimeNeed == nFrameArray.size() * (ParamInfo.Light.TIME_LIGHTFLASH_SPAN))))
			{
				nFrameArray.add(frame);

				nTimeNeed += timeSet;
				nAddedItem++;

				added = true;
			} else {
				added = false;
			}

		}

		return added;
	}

	public String getRfLightingString() {
		String strRet = "";
		String strAddedLast = "";

		int index = 0;
		String strTemp = "";

		// An empty batch yields "". Two frames give frame1+frame2+frame2, 12 hex digits each, so
		// 36 characters.
		if (nFrameArray.size() > 0) {
			for (index = 0; index < nFrameArray.size(); index++) {
				strAddedLast = nFrameArray.get(index).getFormatColor();

				strRet += strAddedLast;
			}

			// 不足的帧用最后一帧补齐
			for (; index < ParamInfo.Light.LIGHTINT_FRAME; index++) {
				strTemp = strAddedLast;

				strRet += strTemp;
			}
		}

		return strRet;
	}

	public int getLightMinTime() {
		return nTimeNeed;
	}
}
