/*
 * Runs the base dialog setup, then sets activity_dialog as the window's content layout.
 */
package ks.cm.antivirus.common.ui.dialogs;

import android.os.Bundle;

import com.alterel.security.common.R;

public class DarkDialogActivity extends DialogActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
	}
}
