package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast;

import android.content.Context;
import android.support.v7.media.MediaRouter;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.CastDiscoveryManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.CastDevice;

/**
 * Media router callback for the cast routes matching the discovery selector. Route presence goes
 * to the discovery manager, route selection to the cast manager; while a lost session is being
 * restored, the route it ran on is selected again as soon as it shows up.
 */
public class CastMediaRouterCallback extends MediaRouter.Callback {

    private static final String TAG = LogUtils.makeLogTag(CastMediaRouterCallback.class);

    private final CastDiscoveryManager discoveryManager;
    private final BaseCastManager castManager;
    private final Context context;

    public CastMediaRouterCallback(CastDiscoveryManager discoveryManager, BaseCastManager castManager, Context context) {
        this.discoveryManager = discoveryManager;
        this.castManager = castManager;
        this.context = context;
    }

    /**
     * True when a route other than the local default one matches the discovery selector.
     */
    public boolean isRouteAvailable(MediaRouter router) {
        return router.isRouteAvailable(discoveryManager.getMediaRouteSelector(),
                MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE);
    }

    @Override
    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d(TAG, "onRouteSelected: " + route);
        if (router.getDefaultRoute().equals(route)) {
            return;
        }
        CastDevice device = CastDevice.getFromBundle(route.getExtras());
        if (device == null) {
            Log.w(TAG, "Selected route carries no cast device: " + route);
            return;
        }
        castManager.onDeviceSelected(device, route);
    }

    @Override
    public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
        Log.d(TAG, "onRouteUnselected: " + route + ", reason " + reason);
        castManager.onRouteUnselected(route, reason);
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d(TAG, "onRouteAdded: " + route);
        if (router.getDefaultRoute().equals(route)) {
            return;
        }
        discoveryManager.onCastAvailabilityChanged(isRouteAvailable(router));
        castManager.onCastDeviceDetected(route);

        if (castManager.isReconnecting()
                && route.getId().equals(BaseCastManager.getPersistedRouteId(context))
                && !route.isSelected()) {
            Log.d(TAG, "Route of the previous session found, selecting it: " + route);
            router.selectRoute(route);
        }
    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        Log.d(TAG, "onRouteRemoved: " + route);
        discoveryManager.onCastAvailabilityChanged(isRouteAvailable(router));
    }
}
