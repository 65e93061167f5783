/*
 * Buffers report records in memory until reporting is ready, then replays them on a background
 * thread. addRecord appends under the instance lock, and flush starts a thread that pulls records
 * newest-first through pollRecord and hands each to ControlBase.getInstance().set. Once pollRecord
 * finds the list empty it clears mRecordFlag, and after that addRecord drops every new record.
 */
package com.melratec.game.infoc;

import android.content.Context;
import android.text.TextUtils;

import com.melratec.game.main.app.MelraTecApplication;

import java.util.ArrayList;
import java.util.List;

public final class DataQueue {
  private static DataQueue sInst = null;
  private List<DataRecord> mData = null;
  /**
   * Only pollRecord clears this, on a null or empty list, and nothing shown sets it back, so
   * buffering ends for the life of this instance.
   */
  private boolean mRecordFlag = true;
  private DataQueue() {

  }

  public static synchronized DataQueue getInstance() {
    if (sInst == null) {
      sInst = new DataQueue();
    }
    return sInst;
  }

  public synchronized void addRecord(String tableName, String data) {
    if (!mRecordFlag)
      return;
    if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(data)) {
      return;
    }
    if (mData == null) {
      mData = new ArrayList<DataRecord>();
    }
    DataRecord record = new DataRecord(tableName, data);
    mData.add(record);
  }

  public synchronized void flush() {
    if (null==mData||mData.isEmpty()) {
      return;
    }
    // 补发历史数据
    final int kReportCount = 200;
    Thread  thread = null;
    thread = new Thread() {
      public void run() {
        // At most 200 records go out per flush. With 3 queued, the fourth poll returns null,
        // clears mRecordFlag and ends the loop. With exactly 200, the loop ends without that extra
        // poll, so the flag stays set.
        for (int idx = 0; idx < kReportCount; ++idx) {
          DataRecord record = pollRecord();
          if (null == record) {
            break;
          }
          if (null==record||TextUtils.isEmpty(record.tableName)||TextUtils.isEmpty(record.data)) {
            continue;
          }
          Context ctx = MelraTecApplication.getInstance().getApplicationContext();
          if (null == ctx) {
            continue;
          }
          ControlBase.getInstance().set(record.tableName, record.data);
        }
      };
    };
    thread.setName("KInfocData:asyncReport");
    thread.start();
  }

  private synchronized DataRecord pollRecord() {
    if(mData == null) {
      mRecordFlag=false;
      return null;
    }
    DataRecord record = null;
    int nSize = mData.size();
    if (nSize <= 0) {
      mRecordFlag=false;
      return null;
    }
    // Records are taken from the tail, so they replay in reverse order of arrival.
    record = mData.remove(nSize - 1);
    return record;
  }

  private final class DataRecord {
    public String tableName;
    public String data;

    public DataRecord(String tableName, String data) {
      this.tableName = tableName;
      this.data = data;
    }
  }

}
