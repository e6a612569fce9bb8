package com.ixnevio.azubutv.global.debug;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.ixnevio.azubutv.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Debug-build registry of the app's windows for view hierarchy inspection: activities add their
 * window when created, mark it focused when resumed and remove it when destroyed. Each
 * change is traced in the debug log with the current window list.
 */
public class ViewServer {

    private static final String TAG = ViewServer.class.getSimpleName();

    private static ViewServer instance;

    /**
     * Window titles by window, in the order they were added. Weak, so a window that is never
     * removed does not keep its activity alive.
     */
    private final Map<WeakReference<Window>, String> windows = new LinkedHashMap<>();
    private WeakReference<Window> focusedWindow;

    private ViewServer() {
    }

    public static synchronized ViewServer get(Context context) {
        if (instance == null) {
            instance = new ViewServer();
        }
        return instance;
    }

    public synchronized void addWindow(Activity activity) {
        Window window = getWindow(activity);
        if (window == null) {
            return;
        }
        removeEntry(window);
        windows.put(new WeakReference<>(window), getTitle(activity));
        Log.d(TAG, "addWindow " + describeWindows());
    }

    public synchronized void removeWindow(Activity activity) {
        Window window = getWindow(activity);
        if (window == null) {
            return;
        }
        removeEntry(window);
        if (focusedWindow != null && focusedWindow.get() == window) {
            focusedWindow = null;
        }
        Log.d(TAG, "removeWindow " + describeWindows());
    }

    public synchronized void setFocusedWindow(Activity activity) {
        Window window = getWindow(activity);
        focusedWindow = window != null ? new WeakReference<>(window) : null;
        Log.d(TAG, "setFocusedWindow " + describeWindows());
    }

    /**
     * Titles of the registered windows that are still alive; the focused one is marked.
     */
    private String describeWindows() {
        Window focused = focusedWindow != null ? focusedWindow.get() : null;
        List<String> titles = new ArrayList<>();
        Iterator<Map.Entry<WeakReference<Window>, String>> iterator = windows.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WeakReference<Window>, String> entry = iterator.next();
            Window registered = entry.getKey().get();
            if (registered == null) {
                iterator.remove();
            } else {
                titles.add(registered == focused ? "*" + entry.getValue() : entry.getValue());
            }
        }
        return titles.toString();
    }

    private void removeEntry(Window window) {
        Iterator<WeakReference<Window>> iterator = windows.keySet().iterator();
        while (iterator.hasNext()) {
            Window registered = iterator.next().get();
            if (registered == null || registered == window) {
                iterator.remove();
            }
        }
    }

    /**
     * The window itself, not its decor view: asking for the decor view during onCreate would
     * install it and break later window feature requests.
     */
    private static Window getWindow(Activity activity) {
        return activity != null ? activity.getWindow() : null;
    }

    private static String getTitle(Activity activity) {
        CharSequence title = activity.getTitle();
        String name = activity.getClass().getName();
        return title != null && title.length() > 0 ? name + " (" + title + ")" : name;
    }
}
