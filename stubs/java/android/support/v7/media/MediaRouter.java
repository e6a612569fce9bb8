// Stand-in for the support library's MediaRouter (mediarouter-v7): a process-wide router with the
// local default route and one remote cast route ("Living Room TV"). The remote route is published
// when discovery is first requested (after a short scan time) and stays; selecting / unselecting a
// route is reported to the callbacks whose selector matches, on the main thread.
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the routes, the selection and the callbacks in one lock-guarded instance shared by every
 * context. The library instead hands each context its own router over shared global state, and
 * throws IllegalStateException when called off the main thread. Here any thread may call in, and
 * callbacks added through any context land in one list.
 */
public final class MediaRouter {

    private static final String TAG = "MediaRouter";

    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 2;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    public static final int AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE = 1;

    public static final int UNSELECT_REASON_UNKNOWN = 0;
    public static final int UNSELECT_REASON_DISCONNECTED = 1;
    public static final int UNSELECT_REASON_STOPPED = 2;
    public static final int UNSELECT_REASON_ROUTE_CHANGED = 3;

    /** Time a passive discovery takes to find the remote device; an active scan is quicker. */
    private static final long DISCOVERY_DELAY_MS = 1500;
    private static final long ACTIVE_SCAN_DELAY_MS = 300;

    /** The cast device behind the remote route, as a cast media route provider describes it. */
    private static final String CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST";
    private static final String CAST_DEVICE_EXTRA = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";
    private static final String CAST_DEVICE_ID = "stand-in-cast-receiver-1";
    private static final String CAST_DEVICE_NAME = "Living Room TV";

    private static MediaRouter instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CallbackRecord> callbackRecords = new ArrayList<>();
    private final List<RouteInfo> routes = new ArrayList<>();
    private final RouteInfo defaultRoute;
    private final RouteInfo castRoute;
    private RouteInfo selectedRoute;
    private boolean castRouteDiscovered;
    private long discoveryDueAt;

    private final Runnable discoveryTask = new Runnable() {
        @Override
        public void run() {
            publishCastRoute();
        }
    };

    private MediaRouter() {
        defaultRoute = new RouteInfo(this, "DEFAULT_ROUTE", "Phone", null, new Bundle(), true,
                Arrays.asList(MediaControlIntent.CATEGORY_LIVE_AUDIO, MediaControlIntent.CATEGORY_LIVE_VIDEO));

        Bundle device = new Bundle();
        device.putString("deviceId", CAST_DEVICE_ID);
        device.putString("friendlyName", CAST_DEVICE_NAME);
        device.putString("modelName", "Cast receiver");
        Bundle extras = new Bundle();
        extras.putBundle(CAST_DEVICE_EXTRA, device);
        castRoute = new RouteInfo(this, "cast:" + CAST_DEVICE_ID, CAST_DEVICE_NAME, "Cast device", extras, false,
                Arrays.asList(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK, CAST_CATEGORY));

        routes.add(defaultRoute);
        selectedRoute = defaultRoute;
    }

    public static MediaRouter getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        synchronized (MediaRouter.class) {
            if (instance == null) {
                instance = new MediaRouter();
            }
            return instance;
        }
    }

    public void addCallback(MediaRouteSelector selector, Callback callback) {
        addCallback(selector, callback, 0);
    }

    /**
     * Adding a callback again merges the selector and flags into its registration.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        synchronized (this) {
            CallbackRecord record = findRecord(callback);
            if (record == null) {
                callbackRecords.add(new CallbackRecord(callback, selector, flags));
            } else {
                record.flags |= flags;
                record.selector = new MediaRouteSelector.Builder(record.selector)
                        .addControlCategories(selector.getControlCategories())
                        .build();
            }
        }
        if ((flags & CALLBACK_FLAG_PERFORM_ACTIVE_SCAN) != 0) {
            requestDiscovery(ACTIVE_SCAN_DELAY_MS);
        } else if ((flags & CALLBACK_FLAG_REQUEST_DISCOVERY) != 0) {
            requestDiscovery(DISCOVERY_DELAY_MS);
        }
    }

    public void removeCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        synchronized (this) {
            CallbackRecord record = findRecord(callback);
            if (record != null) {
                callbackRecords.remove(record);
            }
        }
    }

    public synchronized List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<>(routes));
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public synchronized RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    public boolean isRouteAvailable(MediaRouteSelector selector, int flags) {
        if (selector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        synchronized (this) {
            for (RouteInfo route : routes) {
                if ((flags & AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE) != 0 && route.isDefault()) {
                    continue;
                }
                if (route.matchesSelector(selector)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void selectRoute(RouteInfo route) {
        if (route == null) {
            throw new IllegalArgumentException("route must not be null");
        }
        changeSelection(route, UNSELECT_REASON_ROUTE_CHANGED);
    }

    /**
     * Goes back to the default route; the reason is passed to onRouteUnselected.
     */
    public void unselect(int reason) {
        if (reason < UNSELECT_REASON_UNKNOWN || reason > UNSELECT_REASON_ROUTE_CHANGED) {
            throw new IllegalArgumentException("Unsupported reason to unselect route");
        }
        changeSelection(defaultRoute, reason);
    }

    private void changeSelection(RouteInfo route, int reason) {
        RouteInfo old;
        synchronized (this) {
            if (!routes.contains(route)) {
                Log.w(TAG, "Ignoring attempt to select removed route: " + route);
                return;
            }
            if (route == selectedRoute) {
                return;
            }
            old = selectedRoute;
            selectedRoute = route;
        }
        Log.i(TAG, "Route selected: " + route);
        dispatchUnselected(old, reason);
        dispatchSelected(route);
    }

    private void requestDiscovery(long delay) {
        synchronized (this) {
            if (castRouteDiscovered) {
                return;
            }
            long dueAt = android.os.SystemClock.uptimeMillis() + delay;
            if (discoveryDueAt != 0 && discoveryDueAt <= dueAt) {
                return;
            }
            discoveryDueAt = dueAt;
        }
        handler.removeCallbacks(discoveryTask);
        handler.postAtTime(discoveryTask, discoveryDueAt);
    }

    private void publishCastRoute() {
        synchronized (this) {
            if (castRouteDiscovered) {
                return;
            }
            castRouteDiscovered = true;
            discoveryDueAt = 0;
            routes.add(castRoute);
        }
        Log.i(TAG, "Route added: " + castRoute);
        // Of the route events, this stub only dispatches onRouteAdded (here, once) and
        // onRouteSelected / onRouteUnselected. onRouteRemoved and onRouteChanged never fire, since
        // the routes never change, and the library's volume and provider events do not exist at
        // all.
        for (final CallbackRecord record : recordsFor(castRoute)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(record)) {
                        record.callback.onRouteAdded(MediaRouter.this, castRoute);
                    }
                }
            });
        }
    }

    private void dispatchSelected(final RouteInfo route) {
        for (final CallbackRecord record : recordsFor(route)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(record)) {
                        record.callback.onRouteSelected(MediaRouter.this, route);
                    }
                }
            });
        }
    }

    private void dispatchUnselected(final RouteInfo route, final int reason) {
        for (final CallbackRecord record : recordsFor(route)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRegistered(record)) {
                        record.callback.onRouteUnselected(MediaRouter.this, route, reason);
                    }
                }
            });
        }
    }

    private synchronized List<CallbackRecord> recordsFor(RouteInfo route) {
        List<CallbackRecord> result = new ArrayList<>();
        for (CallbackRecord record : callbackRecords) {
            if ((record.flags & CALLBACK_FLAG_UNFILTERED_EVENTS) != 0 || route.matchesSelector(record.selector)) {
                result.add(record);
            }
        }
        return result;
    }

    private synchronized boolean isRegistered(CallbackRecord record) {
        return callbackRecords.contains(record);
    }

    private CallbackRecord findRecord(Callback callback) {
        for (CallbackRecord record : callbackRecords) {
            if (record.callback == callback) {
                return record;
            }
        }
        return null;
    }

    private static final class CallbackRecord {
        final Callback callback;
        MediaRouteSelector selector;
        int flags;

        CallbackRecord(Callback callback, MediaRouteSelector selector, int flags) {
            this.callback = callback;
            this.selector = selector;
            this.flags = flags;
        }
    }

    public static class RouteInfo {
        private final MediaRouter router;
        private final String id;
        private final String name;
        private final String description;
        private final Bundle extras;
        private final boolean isDefault;
        private final List<String> controlCategories;

        RouteInfo(MediaRouter router, String id, String name, String description, Bundle extras,
                  boolean isDefault, List<String> controlCategories) {
            this.router = router;
            this.id = id;
            this.name = name;
            this.description = description;
            this.extras = extras;
            this.isDefault = isDefault;
            this.controlCategories = Collections.unmodifiableList(new ArrayList<>(controlCategories));
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean isDefault() {
            return isDefault;
        }

        /**
         * Always true here, unlike the library, which reports the provider's enabled state. So
         * filters on isEnabled, such as the button's candidate list, never drop a route in this
         * stub.
         */
        public boolean isEnabled() {
            return true;
        }

        public boolean isSelected() {
            return router.getSelectedRoute() == this;
        }

        /**
         * A category is supported when the route lists it, or lists its prefix up to a '/'
         * (a cast route serves every "CATEGORY_CAST/<app id>").
         */
        public boolean supportsControlCategory(String category) {
            if (category == null) {
                return false;
            }
            for (String own : controlCategories) {
                // The prefix match is specific to this stub. In the library a category matches
                // only when one of the route's control filters lists it exactly, so
                // "CATEGORY_CAST/<app id>" would need that full string.
                if (own.equals(category) || category.startsWith(own + "/")) {
                    return true;
                }
            }
            return false;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            if (selector == null) {
                throw new IllegalArgumentException("selector must not be null");
            }
            for (String category : selector.getControlCategories()) {
                if (supportsControlCategory(category)) {
                    return true;
                }
            }
            return false;
        }

        public void select() {
            router.selectRoute(this);
        }

        @Override
        public String toString() {
            return "RouteInfo{id=" + id + ", name=" + name + ", description=" + description
                    + ", isDefault=" + isDefault + ", categories=" + controlCategories + "}";
        }
    }

    /**
     * Route events for routes matching the selector the callback was added with (all routes with
     * CALLBACK_FLAG_UNFILTERED_EVENTS). Delivered on the main thread.
     */
    public static abstract class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
            onRouteUnselected(router, route);
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }
    }
}
