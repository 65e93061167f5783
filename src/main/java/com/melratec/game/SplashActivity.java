/*
 * Starts MainActivity with this activity as context, then finishes, so pressing back never returns
 * to it.
 */
package com.melratec.game;

import android.app.Activity;
import android.os.Bundle;

/**
 * 启动入口，直接打开 MainActivity 后关闭自身
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainActivity.start(this);

        finish();
    }
}
