/*
 * Helpers for device icons and QR strings: the icon address is built from the product id, and the
 * bitmap is loaded through UrlImageViewHelper, with a DeviceIconCallbackAdapter passing it on to
 * the caller.
 */
package com.tencent.device.appsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.tencent.device.appsdk.util.AddUrlParser;

public class TDUtil {
    public interface IGetDeviceIconCallback {
        void onComplete(Bitmap bitmap);
    }

    public static void getDeviceIcon(Context context, int productId,
            IGetDeviceIconCallback callback) {
        // With a null callback nothing is loaded.
        if (null != callback) {
            UrlImageViewHelper.loadUrlDrawable(context, getDeviceIconUrl(productId),
                    new DeviceIconCallbackAdapter(callback));
        }
    }

    public static String getDeviceIconUrl(int productId) {
        String result = "";
        String productStr = "" + productId;
        if (!TextUtils.isEmpty(productStr)) {
            // The id is left-padded with zeros and cut to its last 8 characters, then split into
            // four two-character path levels; for example, 1234 becomes 00001234, giving
            // 00/00/12/34 with 1234.png as the file name.
            if (productStr.length() < 8) {
                productStr = "00000000" + productStr;
            }
            productStr = productStr.substring(productStr.length() - 8);
            result = String.format("http://cdn.example/open/device_icon/%s/%s/%s/%s/%s.png",
                    productStr.substring(0, 2), productStr.substring(2, 4),
                    productStr.substring(4, 6), productStr.substring(6, 8), productId);
        }
        return result;

    }

    public static boolean isValidQRValue(String qrValue) {
        AddUrlParser.AddUrlInfo addUrlInfo = new AddUrlParser.AddUrlInfo();
        // Uses the same parser as TDAppsdk.bindDevice, so true means bindDevice would get past
        // parsing this string.
        return addUrlInfo.parse(qrValue);
    }
}
