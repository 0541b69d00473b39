/*
 * Holds an app-wide integer identifier as a public static constant.
 */
package com.tencent.qrobotmini.model.bridge.application;

public class AppConstant {

    public static final int APP_ID = 222222;
}
