/*
 * Numbers a fixed set of monitor event types and keeps one listener list per type, each guarded by
 * its own lock. getEventState copies a type's list under that lock, then asks callbacks for a
 * state, newest first, until one reports 2. The nested receiver maps five broadcast actions to
 * event types and queries their state.
 */
package ks.cm.antivirus.monitor;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.SecureReceiver;

import java.util.ArrayList;

public final class MonitorManager {
	public static final int EVENT_SCREEN_OFF = 0;

	// running count of event types; each following event takes the next value
	private static int eventTypeCount = EVENT_SCREEN_OFF + 1;

	/**
	 * Static initializers run in textual order, so the counter must be declared above these
	 * constants. They take the values 1 to 6 and leave eventTypeCount at 7. The instance field
	 * below therefore builds seven lists, for indexes 0 to 6.
	 */
	public static final int EVENT_PACKAGE_ADDED = eventTypeCount++;

	public static final int EVENT_PACKAGE_REMOVED = eventTypeCount++;
	
	public static final int EVENT_POWER_DISCONNECTED = eventTypeCount++;
	
	public static final int EVENT_GAME_BOX_CANCEL_SCAN = eventTypeCount++;
	
	public static final int EVENT_EXTRA_ONE = eventTypeCount++;
	
	public static final int EVENT_EXTRA_TWO = eventTypeCount++;

	private ArrayList<ArrayList<MonitorEntry>> listenersByEvent = createListenerLists();

	private static ArrayList<ArrayList<MonitorEntry>> createListenerLists() {
		ArrayList<ArrayList<MonitorEntry>> lists = new ArrayList<ArrayList<MonitorEntry>>(eventTypeCount);
		for (int i = 0; i < eventTypeCount; ++i) {
			lists.add(new ArrayList<MonitorEntry>());
		}
		return lists;
	}

	private static final class MonitorEntry {
		public MonitorCallback callback;
	}
	
	public final int getEventState(int eventType) {
		int state = 0;
		// An out-of-range type reports 0, and so does a type with no listeners.
		if (eventType < 0 || eventType >= MonitorManager.eventTypeCount) {
			return state;
		}
		ArrayList<MonitorEntry> listeners = this.listenersByEvent.get(eventType);
		ArrayList<MonitorEntry> copiedListeners;
		synchronized (listeners) {
			// The callbacks run on this copy outside the lock, so changes to the list during the
			// loop do not affect this pass.
			copiedListeners = new ArrayList<MonitorEntry>(listeners);
		}
		if (copiedListeners.isEmpty()) {
			return state;
		}
		// newest listeners first, stop once one reports state 2
		int i = copiedListeners.size() - 1;
		// Example: three listeners return 1, 2 and 0 from oldest to newest. The newest gives 0,
		// the next gives 2 and the loop stops, so the result is 2. If no listener returns 2, the
		// result is the oldest listener's state.
		while (state != 2 && i >= 0) {
			state = copiedListeners.get(i).callback.getState();
			--i;
		}
		return state;
	}

	private class MonitorManagerReceiver extends SecureReceiver {
		MonitorManager monitorManager;
		
		@Override
		public final void onReceiveTimed(Context context, Intent intent) {
			String action = intent.getAction();
			// Any other action is ignored, and EVENT_EXTRA_ONE and EVENT_EXTRA_TWO have no action
			// mapped to them.
			if (action.compareTo("android.intent.action.PACKAGE_ADDED") == 0) {
				this.monitorManager.getEventState(MonitorManager.EVENT_PACKAGE_ADDED);
				return;
			} 
			if (action.compareTo("android.intent.action.PACKAGE_REMOVED") == 0) {
				this.monitorManager.getEventState(MonitorManager.EVENT_PACKAGE_REMOVED);
				return;
			} 
			if (action.compareTo("android.intent.action.SCREEN_OFF") == 0) {
                this.monitorManager.getEventState(MonitorManager.EVENT_SCREEN_OFF);
                return;
            } 
			if (action.compareTo("android.intent.action.ACTION_POWER_DISCONNECTED") == 0) {
				this.monitorManager.getEventState(MonitorManager.EVENT_POWER_DISCONNECTED);
				return;
			} 
			if (action.compareTo("ks.cm.antivirus.gamebox.action_cancel_game_box_scan") == 0) {
				this.monitorManager.getEventState(MonitorManager.EVENT_GAME_BOX_CANCEL_SCAN);
				return;
			}
			
		}

		@Override
		public final void onReceiveAsync(Context context, Intent intent) {
			super.onReceiveAsync(context, intent);
			
		}

	}

	public static interface MonitorCallback {
		int getState();

	}

}
