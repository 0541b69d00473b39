/*
 * Shows one full-screen white button that opens a BottomSlideDialog. The dialog and its inflated
 * test layout are built once in onCreate, and the same dialog instance is shown again on each
 * click.
 */
package com.tencent.qrobotmini.base.view.dialog.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tencent.qrobotmini.base.view.R;
import com.tencent.qrobotmini.base.view.dialog.BottomSlideDialog;

public class TestDialogActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // here. The dialog takes the view as its content.
        final View dialogContentView = inflater.inflate(R.layout.test_view_dialog_bottom_slide, null);
        final BottomSlideDialog slideDialog = new BottomSlideDialog(this);
        slideDialog.setContentView(dialogContentView);

        Button button = new Button(this);
        button.setBackgroundColor(Color.WHITE);
        button.setText("弹出对话框");
        button.setTextColor(Color.BLACK);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                slideDialog.show();
            }
        });
        setContentView(button);
    }
}
