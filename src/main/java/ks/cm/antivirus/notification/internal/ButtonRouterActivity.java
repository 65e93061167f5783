package ks.cm.antivirus.notification.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.c.debug.Logger;
import ks.cm.antivirus.common.match.PendingIntentUtil;

/**
 * Fires the real action carried by the starting intent, then finishes.
 */
public class ButtonRouterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The wrapped action travels in the same "real_action" extra that NotificationReceiver
		// reads and writes. A cancelled action is only logged, and the activity finishes either
		// way.
		final PendingIntent realAction = NotificationReceiver.getRealAction(getIntent());
		try {
			realAction.send();
		} catch (PendingIntent.CanceledException e) {
			Logger.logDebug();
		}
		finish();
	}

	/**
	 * Create a PendingIntent indicating that it should pass through the button click activity.
	 */
	public static PendingIntent createPendingIntent(Context context, PendingIntent realAction, int requestCode, int id) {
		final Intent action = new Intent(context, ButtonRouterActivity.class);
		// Extras do not count when Android compares intents, so the hex id category keeps routers
		// for different ids from sharing one PendingIntent.
		action.addCategory(Integer.toHexString(id));
		NotificationReceiver.setRealAction(action, realAction);
		return PendingIntentUtil.getActivityPendingIntent(context, requestCode, action);
	}
}
