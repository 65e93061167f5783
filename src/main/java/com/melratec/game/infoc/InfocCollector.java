/*
 * Keeps an in-memory list of reported table rows. The single shared instance routes every check
 * call on its LogSink into a synchronized add, which stores each non-null data string as a Record
 * of table and data. The sink's other operations do nothing.
 */
package com.melratec.game.infoc;

import android.text.TextUtils;
import android.util.Log;

import com.c.debug.Logger;

import java.util.ArrayList;
import java.util.List;

public final class InfocCollector {
	ControlBase sink;
	
	private ArrayList<Record> activeRecords;

	private ArrayList<Record> recordsOne;
	private ArrayList<Record> recordsTwo;
	
	public static boolean enabled = false;

	private static InfocCollector instance = new InfocCollector();

	public static InfocCollector getInstance() {
		return instance;
	}

	private InfocCollector() {
		this.sink = (new LogSink());

		this.recordsOne = new ArrayList<Record>();
		this.recordsTwo = new ArrayList<Record>();
		// Records always go into activeRecords, which starts out pointing at recordsTwo.
		this.activeRecords = this.recordsTwo;
	}

	/**
	 * Synchronized on the collector so that calls from several threads append one at a time. The
	 * table and data are logged first only when the "cms.infoc.stack" tag is loggable at DEBUG.
	 */
	private synchronized void addRecord(String table, String data) {
		if (Log.isLoggable("cms.infoc.stack", Log.DEBUG)) {
			new StringBuilder("infoc commit, table:").append(table).append(", dataString:").append(data);
			Logger.logInfo();
		}

		this.activeRecords.add(new Record(table, data));
	}

	private final class LogSink extends ControlBase {
		@Override
		public final void start() {
		}

		@Override
		public final void stop() {
		}

		@Override
		public final void clear() {
		}

		@Override
		protected final boolean check(String table, String data, List<String> columns, boolean force) {
			if (null != data) {
				InfocCollector.this.addRecord(table, data);
			}
			// Returns true even when data is null and nothing is stored.
			return true;
		}

		@Override
		public final void set(String table, String mapping) {
		}

		@Override
		public final void fetch(String table, String data, boolean isInt, Listener lis) {
		}
	}

	private static final class Record {

		String table;
		String data;

		Record(String table, String data) {
			this.table = table;
			this.data = data;
		}

		@Override
		public final boolean equals(Object other) {
			// other must be a Record or null, since any other type throws ClassCastException at
			// this cast.
			Record r = (Record) other;
			return r != null && TextUtils.equals(r.table, this.table) && TextUtils.equals(r.data, this.data);
		}

		@Override
		public final String toString() {
			return "Table:" + this.table + ", data:" + this.data;
		}
	}
}
