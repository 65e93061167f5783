/*
 * Finishes during onCreate, so launching it shows nothing and leaves no activity of its own
 * running.
 */
package com.melratec.game;

import android.app.Activity;
import android.os.Bundle;

/** Closes itself right after creation. */
public class ShortcutDummyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
