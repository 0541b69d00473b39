/*
 * Starts the stat service with automatic exception capture and instant sending, then connects
 * ViewReport's listeners to it. Of all the callbacks, only the view event that takes Properties
 * reaches the stat service, as a custom key-value event; the timing callbacks and the other event
 * overloads do nothing. The application calls init once, from onCreate, before the image and
 * logging set-up.
 */
package com.tencent.qrobotmini.application;

import android.content.Context;

import com.tencent.qrobotmini.base.view.report.ViewReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.Properties;

class ViewReportInitializer {
    private ViewReportInitializer() {
    }

    static void init(final Context context) {

        // Exception capture and the send strategy are configured before startStatService so that
        // they apply from the first report.
        StatConfig.setAutoExceptionCaught(true);
        // INSTANT sends each recorded event as soon as it is recorded instead of batching it.
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);

        StatConfig.setDebugEnable(true);
        StatService.startStatService(context.getApplicationContext(), null, "1.6.2");
        ViewReport.registerViewTimeListener(new ViewReport.OnViewTimeListener() {
            @Override
            public void onViewTimeStart(final String viewName) {
            }

            @Override
            public void onViewTimeEnd(final String viewName) {
            }

            @Override
            public void onViewTimeStart(final String s, final Properties properties) {

            }

            @Override
            public void onViewTimeEnd(final String s, final Properties properties) {

            }

            @Override
            public void onViewTimeStart(final String s, final String... strings) {

            }

            @Override
            public void onViewTimeEnd(final String s, final String... strings) {

            }

        });

        ViewReport.registerViewEventListener(new ViewReport.OnViewEventListener() {

            @Override
            public void onViewEvent(final String s) {

            }

            @Override
            public void onViewEvent(final String s, final String... strings) {

            }

            @Override
            public void onViewEvent(final String eventName, final Properties properties) {
                // The event name and properties are passed through unchanged, and the captured
                // context is converted to its application context for the call.
                StatService.trackCustomKVEvent(context.getApplicationContext(), eventName, properties);
            }

        });
    }
}
