/*
 * Stand-in for the client of the "RT" service (com.cmcm.rtstub), a helper service with system privilege that lists
 * running processes; it is not served and no such service exists here. Only the members ProcessLister calls.
 * The client never connects, so callers take their own /proc scan.
 */
package com.cmcm.rtstub;

import java.util.ArrayList;
import java.util.List;

public final class RTApiClient {
    private static final RTApiClient INSTANCE = new RTApiClient();

    private RTApiClient() {
    }

    public static RTApiClient getInst() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean hasSystemPrivilege() {
        return false;
    }

    public List<RTRunningAppProcessInfo> getRunningAppProcesses() {
        return new ArrayList<RTRunningAppProcessInfo>();
    }
}
