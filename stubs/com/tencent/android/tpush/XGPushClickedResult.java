// Stand-in for the XG push SDK (com.tencent.android.tpush): a notification that the user opened.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
