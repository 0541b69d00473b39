// Stand-in for the XG push SDK (com.tencent.android.tpush): a notification that was shown, with its custom content.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private final String customContent;

	public XGPushShowedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [customContent=" + customContent + "]";
	}
}
