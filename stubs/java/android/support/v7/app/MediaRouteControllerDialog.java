// Stand-in for the support library's MediaRouteControllerDialog (mediarouter-v7): an alert dialog
// for the selected remote route, titled with the route name, showing the media control view a
// subclass supplies, with "Stop casting" and "Disconnect" buttons that unselect the route. It
// closes itself when the route is unselected elsewhere.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;

/**
 * Unlike the library's controller dialog, this one has no volume slider and no playback controls.
 * It shows only the title, the subclass view and two buttons, labelled with fixed English text,
 * that unselect the route.
 */
public class MediaRouteControllerDialog extends AlertDialog {

    private final MediaRouter router;
    private final MediaRouter.RouteInfo route;
    private View mediaControlView;

    private final MediaRouter.Callback routerCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo unselected) {
            if (unselected == route) {
                dismiss();
            }
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo changed) {
            if (changed == route) {
                setTitle(route.getName());
            }
        }
    };

    public MediaRouteControllerDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
        router = MediaRouter.getInstance(getContext());
        route = router.getSelectedRoute();
    }

    public MediaRouter.RouteInfo getRoute() {
        return route;
    }

    /**
     * Subclasses return the view shown between the title and the buttons; none by default.
     */
    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return null;
    }

    public View getMediaControlView() {
        return mediaControlView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(route.getName());
        mediaControlView = onCreateMediaControlView(savedInstanceState);
        if (mediaControlView != null) {
            setView(mediaControlView);
        }
        setButton(BUTTON_NEGATIVE, "Stop casting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            }
        });
        setButton(BUTTON_NEUTRAL, "Disconnect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
            }
        });
        super.onCreate(savedInstanceState);
    }

    private void unselect(int reason) {
        if (route.isSelected()) {
            router.unselect(reason);
        }
        dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        router.addCallback(MediaRouteSelector.EMPTY, routerCallback, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
        if (route.isDefault() || !route.isSelected()) {
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        router.removeCallback(routerCallback);
        super.onDetachedFromWindow();
    }
}
