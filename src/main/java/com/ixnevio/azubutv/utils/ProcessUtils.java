/*
 * Finds other running processes whose command line equals this app's package name and kills them,
 * leaving the calling process running. The process list comes from ProcUtils.ps(). The safe
 * variant logs any failure under a cooldown key instead of throwing.
 */
package com.ixnevio.azubutv.utils;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.nix.ProcUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ProcessUtils {

    private static final String TAG = ProcessUtils.class.getSimpleName();

    public static void killDuplicatedProcessesSafe() {
        try {
            killDuplicatedProcesses();
        } catch (Exception e) {
            Log.wtfWithCooldown("ErrorKillingDuplicatingProcesses", 604800000L, e);
        }
    }

    public static void killDuplicatedProcesses() {
        List<Integer> duplicatedProcessesPIDs = getAllOtherMyPIDs();
        if (duplicatedProcessesPIDs != null) {
            for (int pid : duplicatedProcessesPIDs) {
                Log.d(TAG, "Kill duplicated process: " + pid);
                android.os.Process.killProcess(pid);
            }
        }
    }

    private static List<Integer> getAllOtherMyPIDs() {
        final List<Integer> pids = getAllMyPIDs();

        final Collection<Integer> myPid = new LinkedList<>();
        myPid.add(android.os.Process.myPid());
        // removeAll with a one-element collection drops every entry equal to the current pid,
        // because List.remove(int) would remove by index instead.
        pids.removeAll(myPid);

        return pids;
    }

    private static List<Integer> getAllMyPIDs() {
        String myPackage = Container.getInstance().getContext().getPackageName();
        List<ProcUtils.Process> processes = ProcUtils.ps();
        List<Integer> PIDs = new LinkedList<>();
        for (ProcUtils.Process process : processes) {
            // Only an exact match counts, so a process whose command line adds a suffix to the
            // package name is left alone.
            if (process.cmdline != null && process.cmdline.equals(myPackage)) {
                PIDs.add(Integer.valueOf(process.pid));
            }
        }
        return PIDs;
    }

}
