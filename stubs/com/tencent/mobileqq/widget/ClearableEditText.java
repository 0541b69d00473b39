// Stand-in for QQ's text field with a clear button, on the device SDK's Wi-Fi screen: a plain
// EditText.
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearableEditText extends EditText {

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
