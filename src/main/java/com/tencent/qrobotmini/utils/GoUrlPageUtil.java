/*
 * Static helpers that leave the current screen: an in-app web page for help, browser views of a
 * fixed link and of a link from resources, and a dialog that restarts the connection flow. Each
 * one starts its activity at once, except the unlock path, which waits for the dialog click.
 */
package com.tencent.qrobotmini.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qrobotmini.activity.MiniConnectActivity;
import com.tencent.qrobotmini.activity.RemoteViewActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;

public class GoUrlPageUtil {


    // 测试模式进连接页的标记
    public static final String TRIAL_CONNECT_FALG = "trial_status_conn";

    public static void goToHelp(Context ctx) {
        Intent forwardIntent = new Intent(ctx, RemoteViewActivity.class);
        forwardIntent.putExtra("title", "帮助");
        forwardIntent.putExtra("from", "help");
        forwardIntent.putExtra("location", "http://robot-help.example/help/connect");
        ctx.startActivity(forwardIntent);
    }


    public static void goBuyPage(Context ctx) {
        Uri uri = Uri.parse("http://auction1.paipai.com/1A56F63200000000040100003A0CF8FB");
        // ACTION_VIEW hands the link to any app that handles it; if none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }


    public static void getMainPage(Context ctx) {
        Uri uri = Uri.parse(ctx.getString(R.string.gift_target_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);

    }

    public static void goUnLockGarbeliaQ(final Activity ctx, final boolean finish) {
        DialogUtil.showDialog(ctx, ctx.getString(R.string.setting_unlock_tips), ctx.getString(R.string.cancel), ctx.getString(R.string.setting_unlock_ok), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // After confirmation this starts the connect screen, then resets global data, and
                // finishes the caller only when finish is true.
                Intent i = new Intent(ctx, MiniConnectActivity.class);
                if (BulethoothUtils.isTrialStatus())
                    i.putExtra(TRIAL_CONNECT_FALG, true);
                ctx.startActivity(i);
                BaseApplication.getInstance().resetDataForGlobal();
                if (finish)
                    ctx.finish();

            }
        }, null);

    }


}
