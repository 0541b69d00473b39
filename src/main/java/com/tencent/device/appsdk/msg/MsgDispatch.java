/*
 * Routes incoming JNI data points to ListenerHelper by property id. Some ids are dropped, two are
 * parsed from their JSON value into audio messages, one into a text string, and the rest are
 * converted to app data points. It also supplies the millisecond clock that TDAppsdk uses for
 * frame numbers.
 */
package com.tencent.device.appsdk.msg;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.appsdk.util.DataConverter;
import com.tencent.device.appsdk.util.ListenerHelper;
import com.tencent.device.datadef.StructMsg;

import org.json.JSONObject;

public class MsgDispatch {

    public static String logTag = "MsgHandle";


    static public long getCurrentTime() {
        return System.currentTimeMillis();
    }
    
    public static void dispatch(final DataPoint dp) {
        // 属性点 10004 和 10012 不分发
        if (10004 != dp.mProperityId && 10012 != dp.mProperityId) {
            // 10003 and 10013 become audio messages; of the remaining ids, only 10007 is treated
            // as text, and every other id goes to the data point listeners.
            if (10003 != dp.mProperityId && 10013 != dp.mProperityId) {
                if (10007 == dp.mProperityId) {
                    String str = extractText(dp);
                    ListenerHelper.getInstance().onTextMsg(dp.mDin, str);
                } else {
                    ListenerHelper.getInstance().onDataPointReceive(dp.mDin, DataConverter.toAppDataPoint(dp));
                }
            } else {
                StructMsg.AudioStructMsg msg = extractAudioMsg(dp);
                ListenerHelper.getInstance().onAudioMsg(dp.mDin, msg);
            }
        }

    }

    private static String extractText(DataPoint dp) {
        String text = null;
        try {
            JSONObject body = new JSONObject(dp.mValue);
            // Returns null if mValue is not valid JSON, and a single space when the text key is
            // absent; text listeners can receive either.
            text = body.optString("text", " ");
        } catch (Exception e) {
            Log.e(logTag, "exception", e);
        }
        return text;
    }

    private static StructMsg.AudioStructMsg extractAudioMsg(DataPoint dp) {
        StructMsg.AudioStructMsg audioMsg = null;
        try {
            JSONObject body = new JSONObject(dp.mValue);
            audioMsg = new StructMsg.AudioStructMsg();
            // The channel starts at 1, becomes 2 when file_url is non-empty, or else 3 when only
            // file_mini is set; fileKey is file_key in every case. For example, a body with only
            // file_url gives channel 2 and an empty key.
            audioMsg.duration = body.optLong("duration", 0);
            String file_key = body.optString("file_key", "");
            String file_url = body.optString("file_url", "");
            String file_mini = body.optString("file_mini", "");
            audioMsg.fileChanel = 1;
            audioMsg.fileKey = file_key;
            if (!TextUtils.isEmpty(file_url)) {
                audioMsg.fileChanel = 2;
                audioMsg.fileKey = file_key;
            } else if (!TextUtils.isEmpty(file_mini)) {
                audioMsg.fileChanel = 3;
                audioMsg.fileKey = file_key;
            }
        } catch (Exception e) {
            Log.e(logTag, "exception", e);
            // Any parse failure yields null, and dispatch still passes that null to the audio
            // listeners.
            audioMsg = null;
        }
        return audioMsg;
    }
}
