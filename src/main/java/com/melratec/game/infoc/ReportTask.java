/*
 * Debug logging for one reported event, run on the base infoc thread. When Logger is loggable, it
 * logs the event and passes the data to KInfocClient.logData, which shows a toast if a key=value
 * pair is malformed. In non-loggable builds it does nothing.
 */
package com.melratec.game.infoc;

import com.c.debug.Logger;

import java.util.List;

final class ReportTask implements Runnable {
  final KInfocClient client;
  final String tableName;
  final List<String> list;
  final String data;

  ReportTask(KInfocClient client, String tableName, String data) {
    this.client = client;
    this.tableName = tableName;
    this.data = data;
    this.list = null;
  }

  @Override
  public void run() {
    if (Logger.isLoggable() && data != null) {
      new StringBuilder("tableName: ").append(tableName).append(" data : ").append(data);
      Logger.logVerbose();
      KInfocClient.logData(tableName, data);
    } else {
      if (Logger.isLoggable() && list != null) {
        for (final String d : list) {
          new StringBuilder("Merge report tableName: ").append(tableName).append(" data : ").append(d);
          Logger.logVerbose();
        }
      }
    }
  }

}
