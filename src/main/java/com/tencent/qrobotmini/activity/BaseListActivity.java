/*
 * A TitleBarActivity subclass that adds no fields or behavior of its own.
 */
package com.tencent.qrobotmini.activity;

import com.tencent.qrobotmini.app.TitleBarActivity;

public class BaseListActivity extends TitleBarActivity {
}
