/*
 * Builds a list of ProcessInfo records for running processes, choosing the source by Android API
 * level. Below 21 it copies ActivityManager's running app processes. Above 23 it builds one record
 * per hosting process from running services and looks up packages by uid. From 21 to 23 it uses
 * running app processes only if some entry belongs to another uid; otherwise it tries the RT
 * client with system privilege, and finally scans procfs through ProcessList and ProcStatus. For
 * records built from a uid lookup, the package list is cleaned by removeNullStrings and then cut
 * down to the one package that matches the process name.
 */
package com.alterel.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.alterel.procfs.ProcStatus;
import com.alterel.process2.ProcessList;
import com.cmcm.rtstub.RTApiClient;
import com.cmcm.rtstub.RTRunningAppProcessInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProcessLister {
	/**
	 * Starts null. The privileged path in the API 21–23 fallback runs only after this has been set
	 * to a client that is connected and reports system privilege.
	 */
	RTApiClient rtClient = null;

	/**
	 * Returns a new list on every call. It is empty, never null, when no source yields data. Each
	 * entry is filled from exactly one of the sources chosen below.
	 */
	public final List<ProcessInfo> getRunningProcesses(
			Context context) {
		List<ProcessInfo> ritems = new ArrayList<ProcessInfo>();
		// API levels split into three paths: below 21, above 23, and 21 through 23 inclusive in
		// the final else.
		if (Build.VERSION.SDK_INT < 21) {
			// 原先版本号小于21的处理逻辑
			boolean isGotData = false;
			List<ActivityManager.RunningAppProcessInfo> items = null;

			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				items = am.getRunningAppProcesses();
				// A null or empty result leaves isGotData false, so the method returns an empty
				// list for this API range.
				if (items != null && items.size() != 0) {
					isGotData = true;
				}
			}

			if (isGotData) {
				for (ActivityManager.RunningAppProcessInfo ari : items) {
					if (ari != null) {
						ProcessInfo ai = new ProcessInfo();
						ai.processName = ari.processName;
						ai.pid = ari.pid;
						ai.uid = ari.uid;
						ai.importance = ari.importance;
						ai.pkgList = ari.pkgList;
						// RunningAppProcessInfo.lastTrimLevel only exists from API 16, so older
						// devices get 0 instead of reading it.
						if (Build.VERSION.SDK_INT < 16) {
							ai.lastTrimLevel = 0;
						} else {
							ai.lastTrimLevel = ari.lastTrimLevel;
						}
						ai.lru = ari.lru;
						ai.importanceReasonCode = ari.importanceReasonCode;
						ai.importanceReasonComponent = ari.importanceReasonComponent;
						ai.importanceReasonPid = ari.importanceReasonPid;
						// processState is read by reflection because it is not a public field on
						// every platform version. If the field is missing or unreadable the value
						// becomes -1. If it reads as null, the constructor default of 3 stays.
						try {
							Field field = ari.getClass().getDeclaredField(
									"processState");
							field.setAccessible(true);
							Object object = field.get(ari);
							if (object != null) {
								ai.processState = (Integer) object;
							}
						} catch (NoSuchFieldException e) {
							ai.processState = -1;
						} catch (IllegalArgumentException e) {
							ai.processState = -1;
						} catch (IllegalAccessException e) {
							ai.processState = -1;
						}
						ritems.add(ai);
					}
				}
			}
		} else if (Build.VERSION.SDK_INT>23) {
				//Android 7.0 (API 24) 及以上版本的处理：通过运行中的服务获取
				ActivityManager actvityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
				List<ActivityManager.RunningServiceInfo> services = null;
				if( actvityManager != null ) {
					try {
						services = actvityManager.getRunningServices(Integer.MAX_VALUE);
					} catch (RuntimeException e) {
						ThrowableExtension.printStackTrace(e);
					}
					if( services != null && services.size()!= 0 ) {
						Set<Integer> seenPids = new HashSet<Integer>();
						for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
							// seenPids.add returns false for a pid already seen, so several
							// services in one process yield one record. Entries with pid 0 skip
							// the set, so each of them yields its own record.
							if( runningServiceInfo != null && (runningServiceInfo.pid == 0 || seenPids.add(runningServiceInfo.pid)) ) {
								ProcessInfo activityManagerProcessInfo = new ProcessInfo();
								activityManagerProcessInfo.processName = runningServiceInfo.process;
								activityManagerProcessInfo.pid = runningServiceInfo.pid;
								activityManagerProcessInfo.uid = runningServiceInfo.uid;
								// Both spellings of the system process are mapped to "system" so
								// callers can compare names the same way on every device.
								if (activityManagerProcessInfo.processName.equals("system_server")) {
									//强行统一,因为有些系统是system_server而有些系统则是 "system"
									activityManagerProcessInfo.processName = "system";
								}
								try {
									//try to get pkg list by uid, format it to string[];
									String [] tmark = context.getPackageManager().getPackagesForUid(activityManagerProcessInfo.uid);
									if (tmark != null) {
										// removeNullStrings drops null entries. If every entry was
										// null, the result is empty, and the check below turns it
										// into null.
										activityManagerProcessInfo.pkgList = removeNullStrings(tmark);
                                    }else{
                                        activityManagerProcessInfo.pkgList = null;
                                    }
								}catch (Exception e){}
								if (activityManagerProcessInfo.pkgList != null && activityManagerProcessInfo.pkgList.length == 0) {
									//convert pkg list to null if it's unexpected empty.
									activityManagerProcessInfo.pkgList = null;
								}
								// First pass: an exact match between the process name and a
								// package name.
								boolean pkgNameFound = false;
								//check whether the process name is one of the pkg names.
								if (activityManagerProcessInfo.processName != null &&
										!activityManagerProcessInfo.processName.isEmpty() &&
										activityManagerProcessInfo.pkgList != null) {
									for (int i = 0; i < activityManagerProcessInfo.pkgList.length; ++i){
										if (activityManagerProcessInfo.processName.equals
												(activityManagerProcessInfo.pkgList[i])){
											pkgNameFound = true;
											break;
										}
									}
								}
								// An exact match collapses pkgList to just that package name.
								if (pkgNameFound){
									//process name is same as one of the pkg names,
									//so keep only that pkg name in pkgList.
									activityManagerProcessInfo.pkgList = new String[1];
									activityManagerProcessInfo.pkgList[0]=activityManagerProcessInfo.processName;
								}
								else {
									//otherwise look for a pkg name that the process name contains.
									boolean pkgPrefixFound = false;
									int findIndex = 0;
									if (activityManagerProcessInfo.processName != null &&
											!activityManagerProcessInfo.processName.isEmpty() &&
											activityManagerProcessInfo.pkgList != null) {
										// Second pass: case-insensitive containment, and the first
										// matching package in array order wins. For example,
										// process "com.foo:remote" with packages
										// {"com.bar","com.foo"} has no exact match, contains
										// "com.foo", and ends with pkgList {"com.foo"}. If nothing
										// matches, the full list is kept.
										for (int i = 0; i < activityManagerProcessInfo.pkgList.length; ++i) {
											//special case: an entry of pkgList might be null.
											if (activityManagerProcessInfo.pkgList[i] != null) {
												//compare case-insensitively.
												if (activityManagerProcessInfo.processName.toLowerCase().contains
														(activityManagerProcessInfo.pkgList[i].toLowerCase())) {
													//found one so stop iterating.
													pkgPrefixFound = true;
													findIndex = i;
													break;
												}
											}
										}
									}
									if (pkgPrefixFound) {
										//keep only the pkg name found in the process name.
										String strMark = activityManagerProcessInfo.pkgList[findIndex];
										activityManagerProcessInfo.pkgList = new String[1];
										activityManagerProcessInfo.pkgList[0]=strMark;
									}
								}
								// A service listing gives no per-process importance, so every
								// record from this path gets the service importance constant.
								activityManagerProcessInfo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
														
								try {
									// processState is read reflectively from RunningServiceInfo,
									// with the same fallback rules as above: -1 when the field
									// cannot be read, the default 3 when it reads null.
									Field field = runningServiceInfo.getClass().getDeclaredField("processState");
									field.setAccessible(true);										
									Object object = field.get(runningServiceInfo);
									if(object != null)
										activityManagerProcessInfo.processState = (Integer) object;								
								} catch(NoSuchFieldException e){	
									activityManagerProcessInfo.processState = -1;
								} catch (IllegalArgumentException e) {
									activityManagerProcessInfo.processState = -1;
								} catch (IllegalAccessException e){
									activityManagerProcessInfo.processState = -1;
								}		
								ritems.add(activityManagerProcessInfo);
							}
						}						
					}
			} 
	} else {
			// 其它情况，也就是版本号从21到23之间的情况
			int mmyUid = Process.myUid();
			boolean isGotData = false;
			List<ActivityManager.RunningAppProcessInfo> items = null;

			// 先检测是否有UID不是自己当前进程的情况
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				items = am.getRunningAppProcesses();
				if (items != null && items.size() != 0) {
					// The result is trusted only if at least one entry has a uid other than this
					// app's. A list holding only our own processes sends the code to the
					// fallbacks.
					for (ActivityManager.RunningAppProcessInfo ari : items) {
						if (ari != null) {
							// 尝试在返回数据中找到一条不是自身进程UID的数据
							if (ari.uid != mmyUid) {
								isGotData = true;
								break;
							}
						}
					}
				}
			}

			if (isGotData) { // 存在UID不是自身进程的情况，那就是API起作用了，返回一堆数据
				for (ActivityManager.RunningAppProcessInfo ari : items) {
					if (ari != null) {
						ProcessInfo ai = new ProcessInfo();
						ai.processName = ari.processName;
						ai.pid = ari.pid;
						ai.uid = ari.uid;
						ai.importance = ari.importance;
						ai.pkgList = ari.pkgList;
						if (Build.VERSION.SDK_INT < 16) {
							ai.lastTrimLevel = 0;
						} else {
							ai.lastTrimLevel = ari.lastTrimLevel;
						}
						ai.lru = ari.lru;
						ai.importanceReasonCode = ari.importanceReasonCode;
						ai.importanceReasonComponent = ari.importanceReasonComponent;
						ai.importanceReasonPid = ari.importanceReasonPid;
						try {
							Field field = ari.getClass().getDeclaredField(
									"processState");
							field.setAccessible(true);
							Object object = field.get(ari);
							if (object != null) {
								ai.processState = (Integer) object;
							}
						} catch (NoSuchFieldException e) {
							ai.processState = -1;
						} catch (IllegalArgumentException e) {
							ai.processState = -1;
						} catch (IllegalAccessException e) {
							ai.processState = -1;
						}

						ritems.add(ai);
					}
				}
			} else {
				// 只返回了自身进程的数据，需要用其它方式来获取

				// 先尝试通过拥有系统权限的RT服务获取
				boolean isGotInTheDirectMode = false;
				// First fallback. It is used only when the RT client is connected and has system
				// privilege; any non-empty result marks the direct mode as done.
				if (rtClient != null && rtClient.isConnected()
						&& rtClient.hasSystemPrivilege()) {
					// The process list is taken from RTApiClient.getInst(), not from the rtClient
					// field checked above.
					List<RTRunningAppProcessInfo> ritems2 = RTApiClient.getInst()
							.getRunningAppProcesses();
					if (ritems2 != null && ritems2.size() != 0) {
						isGotInTheDirectMode = true;
						for (RTRunningAppProcessInfo ari : ritems2) {
							ProcessInfo ai = new ProcessInfo();
							ai.processName = ari.get().processName;
							ai.pid = ari.get().pid;
							ai.uid = ari.get().uid;
							ai.importance = ari.get().importance;
							ai.pkgList = ari.get().pkgList;
							if (Build.VERSION.SDK_INT < 16) {
								ai.lastTrimLevel = 0;
							} else {
								ai.lastTrimLevel = ari.get().lastTrimLevel;
							}
							ai.lru = ari.get().lru;
							ai.importanceReasonCode = ari.get().importanceReasonCode;
							ai.importanceReasonComponent = ari.get().importanceReasonComponent;
							ai.importanceReasonPid = ari.get().importanceReasonPid;
							try {
								Field field = ari.get().getClass()
										.getDeclaredField("processState");
								field.setAccessible(true);
								Object object = field.get(ari.get());
								if (object != null) {
									ai.processState = (Integer) object;
								}
							} catch (NoSuchFieldException e) {
								ai.processState = -1;
							} catch (IllegalArgumentException e) {
								ai.processState = -1;
							} catch (IllegalAccessException e) {
								ai.processState = -1;
							}

							ritems.add(ai);
						}
					}
				}
				
				// Last fallback, reached when the RT path was skipped or returned nothing. It
				// enumerates processes from procfs.
				if (!isGotInTheDirectMode) {
					// 最后通过ProcessList逐个列出进程
					ProcessList plist = ProcessList.getInstance();
					List<com.alterel.process2.ProcessInfo> outlist = null;
					// -1 means no zygote was found. In that case the filter below keeps every
					// listed process.
					int zygotePid = -1;
					try {
						outlist = plist.listProcesses();
						// 找到父进程为init的zygote，之后只取它的子进程
						for (com.alterel.process2.ProcessInfo pcd : outlist) {
							String cmdline = pcd.getCmdline();
							int currPid = pcd.pid;
							int ppid = ProcStatus.getPpid(pcd.procDir);
							// Only a process whose cmdline is exactly "zygote" and whose parent is
							// pid 1 counts. The first one found ends the search.
							if (cmdline.equals("zygote") && ppid == 1) {
								zygotePid = currPid;
								break;
							}
						}
					} catch (IOException e) {
						// An IOException stops the zygote search early. If the listing itself
						// succeeded, outlist is kept and processed below, perhaps with zygotePid
						// still -1.
						ThrowableExtension.printStackTrace(e);
					}

					if (outlist != null) {
						try {
							for (com.alterel.process2.ProcessInfo pcd : outlist) {
								// Keeps only direct children of the found zygote, which restricts
								// the result to forked app processes.
								if (zygotePid == -1 || ProcStatus.getPpid(pcd.procDir) == zygotePid){
									ProcessInfo ai = new ProcessInfo();
									ai.uid = ProcStatus.getUid(pcd.procDir);
									ai.pid = pcd.pid;
									ai.processName = pcd.getCmdline();
									if (ai.processName.equals("system_server")) {
										//强行统一,因为有些系统是system_server而有些系统则是 "system"
										ai.processName = "system";
									}
									try {
										//try to get pkg list by uid, format it to string[];
										String [] tmark = context.getPackageManager().getPackagesForUid(ai.uid);
										if (tmark != null) {
											ai.pkgList = removeNullStrings(tmark);
										}else{
											ai.pkgList = null;
										}
									}catch (Exception e){}
									if (ai.pkgList != null && ai.pkgList.length == 0) {
										//convert pkg list to null if it's unexpected empty.
										ai.pkgList = null;
									}
									boolean pkgNameFound = false;
									//check whether the process name is one of the pkg names.
									if (ai.processName != null &&
											!ai.processName.isEmpty() &&
											ai.pkgList != null) {
										for (int i = 0; i < ai.pkgList.length; ++i){
											if (ai.processName.equals
													(ai.pkgList[i])){
												pkgNameFound = true;
												break;
											}
										}
									}
									if (pkgNameFound){
										//process name is same as one of the pkg names,
										//so keep only that pkg name in pkgList.
                                        ai.pkgList = new String[1];
                                        ai.pkgList[0]=ai.processName;
									}
									else {
										//otherwise look for a pkg name that the process name contains.
										boolean pkgPrefixFound = false;
										int findIndex = 0;
										if (ai.processName != null &&
												!ai.processName.isEmpty() &&
												ai.pkgList != null) {
											for (int i = 0; i < ai.pkgList.length; ++i) {
												//special case: an entry of pkgList might be null.
												if (ai.pkgList[i] != null) {
													//compare case-insensitively.
													if (ai.processName.toLowerCase().contains
															(ai.pkgList[i].toLowerCase())) {
														//found one so stop iterating.
														pkgPrefixFound = true;
														findIndex = i;
														break;
													}
												}
											}
										}
										if (pkgPrefixFound) {
											//keep only the pkg name found in the process name.
                                            String strMark = ai.pkgList[findIndex];
                                            ai.pkgList = new String[1];
                                            ai.pkgList[0]=strMark;
										}
									}
									// When the cmdline is empty, the name falls back to the first
									// package. pkgList is non-empty here because empty lists were
									// turned into null above.
									if ((ai.processName == null || ai.processName.isEmpty()) && ai.pkgList != null) {
                                        ai.processName = ai.pkgList[0];
                                    }
									// oom_adj is mapped to an importance-like score: -32 gives -1,
									// 5 or more gives 300, 3 or 4 gives 130, and anything else
									// below 5 gives 200. For example, oom_adj 4 gives 130.
									ai.importance = ProcessInfo.importanceToScore(ProcStatus
											.getOomAdj(pcd.procDir));
									// procfs gives no ActivityManager process state, so these
									// records are marked -1.
									ai.processState = -1;
									// Processes running as uid 0 are left out of the result.
									if (ai.uid != 0) {
                                        ritems.add(ai);
                                    }
								}
							}
						} catch (IOException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			}
		}

		return ritems;
	}
	/**
	 * Copies the non-null entries in their original order into a new array. An input with only
	 * nulls returns an empty array.
	 */
	private static String[] removeNullStrings(String[] strings) {
		ArrayList<String> list = new ArrayList<>();
		for (String str : strings)
			if (str != null)
			list.add(str);
		return list.toArray(new String[0]);
	}
}
