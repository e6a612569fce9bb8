// Stand-in for the support library's MediaRouteDialogFactory (mediarouter-v7): creates the
// controller dialog fragment a MediaRouteButton shows while a remote route is selected. The
// stand-in button selects a route directly, so there is no chooser fragment.
package android.support.v7.app;

public class MediaRouteDialogFactory {

    private static final MediaRouteDialogFactory DEFAULT = new MediaRouteDialogFactory();

    public MediaRouteDialogFactory() {
    }

    public static MediaRouteDialogFactory getDefault() {
        return DEFAULT;
    }

    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MediaRouteControllerDialogFragment();
    }
}
