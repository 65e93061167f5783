/*
 * Pool task that hands one event to KInfocClient.check with no list. The result of check is
 * dropped, so the caller is not told whether the event was sent, parked or rejected.
 */
package com.melratec.game.infoc;

import java.util.List;

final class SendTask implements Runnable {
	final KInfocClient client;
	final String tableName;
	final String data;
	final boolean force;
	final ControlBase.Listener listener;
	final List<String> list;

	SendTask(KInfocClient client, String tableName, String data,
			boolean force, ControlBase.Listener listener) {
		this.client = client;
		this.tableName = tableName;
		this.data = data;
		this.list = null;
		this.force = force;
		this.listener = listener;
	}

	@Override
	public void run() {
		client.check(tableName, data, list, force);
	}
}
