/*
 * Keeps one shared model per history name in a static registry, guarded by registryLock, and ranks
 * the activities that resolve the current intent by past choices. setIntent queries the package
 * manager and sorts; chooseActivity builds a targeted copy of the intent, adds one to that
 * activity's count, stores the time in SharedPreferences, and sorts again. Every read or change of
 * the activity list, and of the intent, synchronizes on the list itself. The preferences file name
 * comes from the history name.
 */
package com.ixnevio.azubutv.screens.channel.presenter.sharing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixnevio.azubutv.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the activities that can handle an intent, most often chosen first. Choices are counted
 * per history name in private preferences, so the order survives restarts. One model exists per
 * history name.
 */
public class ActivityChooserModel {

    private static final String TAG = ActivityChooserModel.class.getSimpleName();

    private static final String HISTORY_FILE_EXTENSION = ".xml";
    private static final String PREFS_PREFIX = "activity_chooser_";
    private static final String KEY_COUNT_SUFFIX = ".count";
    private static final String KEY_TIME_SUFFIX = ".time";

    private static final Object registryLock = new Object();
    private static final Map<String, ActivityChooserModel> registry = new HashMap<>();

    private final Context context;
    private final String historyFileName;
    private final SharedPreferences history;
    private final List<ResolveInfo> activities = new ArrayList<>();
    private Intent intent;

    private ActivityChooserModel(Context context, String historyFileName) {
        // The model sits in a static registry for the life of the process, so it keeps the
        // application context when there is one rather than the caller's.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.historyFileName = historyFileName;
        this.history = this.context.getSharedPreferences(toPreferencesName(historyFileName), Context.MODE_PRIVATE);
    }

    public static ActivityChooserModel get(Context context, String historyFileName) {
        synchronized (registryLock) {
            // Only the first call for a name uses its context; later calls with the same name get
            // the existing model and their context is ignored.
            ActivityChooserModel model = registry.get(historyFileName);
            if (model == null) {
                model = new ActivityChooserModel(context, historyFileName);
                registry.put(historyFileName, model);
            }
            return model;
        }
    }

    private static String toPreferencesName(String historyFileName) {
        String name = historyFileName;
        // Only a trailing ".xml" is removed: "share_history.xml" and "share_history" both map to
        // "activity_chooser_share_history".
        if (name.endsWith(HISTORY_FILE_EXTENSION)) {
            name = name.substring(0, name.length() - HISTORY_FILE_EXTENSION.length());
        }
        return PREFS_PREFIX + name;
    }

    /**
     * Replaces the intent and reloads the matching activities from the package manager.
     */
    public void setIntent(Intent intent) {
        synchronized (activities) {
            this.intent = intent;
            loadActivities();
        }
    }

    public int getActivityCount() {
        synchronized (activities) {
            return activities.size();
        }
    }

    public ResolveInfo getActivity(int index) {
        synchronized (activities) {
            return activities.get(index);
        }
    }

    /**
     * Returns a copy of the intent aimed at the activity at index, and records the choice so that
     * activity moves up the list. Returns null when there is no intent or the index is out of
     * range.
     */
    public Intent chooseActivity(int index) {
        synchronized (activities) {
            // A null intent is covered too, because loadActivities leaves the list empty when
            // there is no intent.
            if (intent == null || index < 0 || index >= activities.size()) {
                Log.d(TAG, "chooseActivity: nothing to choose at " + index + " in " + historyFileName);
                return null;
            }
            ActivityInfo info = activities.get(index).activityInfo;
            ComponentName component = new ComponentName(info.packageName, info.name);
            // The copy keeps the stored intent's action, data and extras; only the component is
            // set, so the stored intent itself stays untargeted.
            Intent choice = new Intent(intent);
            choice.setComponent(component);

            // Recording comes before sorting so that the new count and time already decide the
            // position of this choice.
            recordChoice(component);
            sortActivities();
            return choice;
        }
    }

    private void loadActivities() {
        activities.clear();
        if (intent == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
        if (found != null) {
            activities.addAll(found);
        }
        sortActivities();
    }

    private void recordChoice(ComponentName component) {
        // The flattened "package/class" name is the base of both keys, for example
        // "pkg/pkg.Main.count" and "pkg/pkg.Main.time".
        String key = component.flattenToString();
        int count = history.getInt(key + KEY_COUNT_SUFFIX, 0);
        history.edit()
                .putInt(key + KEY_COUNT_SUFFIX, count + 1)
                .putLong(key + KEY_TIME_SUFFIX, System.currentTimeMillis())
                .apply();
    }

    /**
     * More choices first, then the most recent choice. The sort is stable, so activities never
     * chosen keep the package manager's order.
     */
    private void sortActivities() {
        // Counts and times are read once before sorting, so the comparator never touches the
        // preferences and sees the same values throughout the sort.
        final Map<String, Integer> counts = new HashMap<>();
        final Map<String, Long> times = new HashMap<>();
        for (ResolveInfo ri : activities) {
            String key = keyOf(ri);
            counts.put(key, history.getInt(key + KEY_COUNT_SUFFIX, 0));
            times.put(key, history.getLong(key + KEY_TIME_SUFFIX, 0L));
        }
        Collections.sort(activities, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                String l = keyOf(lhs);
                String r = keyOf(rhs);
                // The arguments are swapped (right, then left) to sort in descending order: a left
                // count of 3 against a right count of 1 gives compareLong(1, 3) = -1, so the left
                // activity comes first.
                int byCount = compareLong(counts.get(r), counts.get(l));
                // With equal counts the later time wins; two never-chosen activities both read 0
                // and 0 and compare equal.
                return byCount != 0 ? byCount : compareLong(times.get(r), times.get(l));
            }
        });
    }

    private static int compareLong(long a, long b) {
        // Compares without subtracting, so values far apart, such as large timestamps, cannot
        // overflow an int result.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    private static String keyOf(ResolveInfo ri) {
        return new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name).flattenToString();
    }
}
