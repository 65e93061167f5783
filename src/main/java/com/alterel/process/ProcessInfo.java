package com.alterel.process;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is a Parcelable snapshot of one process, filled from the platform, the RT service or /proc,
 * depending on which source answered.
 */
public final class ProcessInfo implements Parcelable  {
	/**
	 * The linux style process name.
	 * Sometimes the correct pkgName could not be taken from it.
	 * You may access {@link #pkgList} instead like:
	 * <pre>
	 * for (String pkgName : processInfo.pkgList) {
	 *     //do your job here.
	 * }
	 * </pre>
	 */
	public String processName;

	/**
	 * the process pid
	 */
	public int pid;

	/**
	 * the process uid
	 */
	public int uid;

    /**
	 * The package names of the process.
	 */
	public String [] pkgList;

	public int spare1;

	public int lastTrimLevel;

	/**
	 * The relative importance level that the system places on this
	 * process.  These constants are numbered so that "more important"
	 * values are always smaller than "less important" values.
	 */
	public int importance;

	/**
	 * An additional ordering within a particular {@link #importance}
	 * category, providing finer-grained information about the relative
	 * utility of processes within a category.  This number means
	 * nothing except that a smaller values are more recently used (and
	 * thus more important).  Currently an LRU value is only maintained
	 * for the main behavior of the process, not other components within
	 * it.  Relative order of these two values can be compared reliably,
	 * although exact meaning of the values is not specified.
	 */
	public int lru;

	/**
	 * The reason code for the importance, if any.
	 */
	public int importanceReasonCode;

	public int importanceReasonPid;

	public ComponentName importanceReasonComponent;

	public int spare2;
	
	/**
	 * Process state of kind PROCESS_STATE_* in ActivityManager.java if we could get it.
	 * Otherwise, use -1 instead.
	 */
	public int processState;

	/**
	 * Defaults are importance 100 and processState 3. Paths that cannot read processState
	 * overwrite it with -1.
	 */
	public ProcessInfo() {
		importance = 100;
		importanceReasonCode = 0;
		processState = 3;
	}

	/**
	 * Construct ProcessInfo without pid.
	 */
	public ProcessInfo(String processName , String[] pkgList) {
		// This constructor sets no defaults, so importance, uid and processState stay 0.
		this.processName = processName;
		this.pid = 0;
		this.pkgList = pkgList;
	}

	/**
	 * Convert linux oom_adj score to the score that is used in {@link #importance}
	 *
	 * @param oom_adj oom_adj score in kernel
	 * @return importance-liked score used by ProcessInfo
	 */
	public static int importanceToScore(int oom_adj) {
		// Examples: -32 gives -1; 5 or more gives 300; 3 or 4 gives 130; every other value, such
		// as 0 or -16, gives 200.
		if (oom_adj == -32) {
			return -1;
		}
		else if (oom_adj >= 5) {
			return 300;
		}
		else if (oom_adj >= 3) {
			return 130;
		}
		else {
			return 200;
		}
	}

    /* used for Parcelable */
    public final static Parcelable.Creator<ProcessInfo> CREATOR =
        new Parcelable.Creator<ProcessInfo>() {
        public ProcessInfo createFromParcel(Parcel in) {
            return new ProcessInfo(in);
        }

        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }
    };

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {

		// The write order must match the Parcel constructor field for field. Adding, removing or
		// reordering a field on one side only corrupts every value after it.
		dest.writeString(processName);
		dest.writeInt(pid);
		dest.writeInt(uid);

		dest.writeStringArray(pkgList);

		dest.writeInt(spare1);
		dest.writeInt(lastTrimLevel);
		dest.writeInt(importance);
		dest.writeInt(lru);

		dest.writeInt(importanceReasonCode);

		dest.writeInt(importanceReasonPid);
		// The static ComponentName helper writes a null marker, so a null component survives the
		// round trip.
		ComponentName.writeToParcel(importanceReasonComponent, dest);
		dest.writeInt(spare2);
		dest.writeInt(processState);
	}


	/**
	 * The read order mirrors writeToParcel. A null pkgList reads back as null.
	 */
	private ProcessInfo(Parcel in) {

		processName = in.readString();
		pid = in.readInt();
		uid = in.readInt();

		pkgList = in.createStringArray();

		spare1 = in.readInt();
		lastTrimLevel = in.readInt();
		importance = in.readInt();
		lru = in.readInt();

		importanceReasonCode = in.readInt();

		importanceReasonPid = in.readInt();
		importanceReasonComponent = ComponentName.readFromParcel(in);
		spare2 = in.readInt();
		processState = in.readInt();
}}
