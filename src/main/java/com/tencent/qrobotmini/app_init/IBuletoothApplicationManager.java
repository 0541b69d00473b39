/*
 * Sets the contract for the app manager: creating, terminating, starting the first screen and
 * setting the Application.
 */
package com.tencent.qrobotmini.app_init;

import android.app.Application;

public interface IBuletoothApplicationManager {

    void onCreate(Application application);

    void onTerminate();

    void startActivityForResource();

    void setApplication(Application application);
}
