// Stand-in for the support library's MediaRouteButton (mediarouter-v7): a plain view drawing a cast
// icon. It is enabled while a route matching its selector is available, drawn filled while such a
// route is selected; a click selects the available route (a short list if there are several) or,
// while connected, shows the controller dialog from its dialog factory, which offers disconnect.
// Its visibility is left to the app.
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicking with no matching remote route selected picks a route right here: a single candidate is
 * selected at once with no dialog, and several are listed in a plain AlertDialog. The library
 * button instead always opens its chooser dialog fragment from the dialog factory, so in this stub
 * the factory only ever supplies the controller dialog.
 */
public class MediaRouteButton extends View {

    private static final String TAG = "MediaRouteButton";
    private static final String CONTROLLER_FRAGMENT_TAG =
            "android.support.v7.mediarouter:MediaRouteControllerDialogFragment";
    private static final int DEFAULT_SIZE_DP = 48;

    private final MediaRouter router;
    private final MediaRouterCallback callback = new MediaRouterCallback();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private MediaRouteSelector selector = MediaRouteSelector.EMPTY;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();
    private boolean attachedToWindow;
    private boolean remoteActive;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        router = MediaRouter.getInstance(context);
        paint.setColor(0xFFFFFFFF);
        setClickable(true);
        setFocusable(true);
        updateContentDescription();
    }

    public MediaRouteSelector getRouteSelector() {
        return selector;
    }

    public void setRouteSelector(MediaRouteSelector newSelector) {
        if (newSelector == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        if (!selector.equals(newSelector)) {
            if (attachedToWindow) {
                if (!selector.isEmpty()) {
                    router.removeCallback(callback);
                }
                if (!newSelector.isEmpty()) {
                    router.addCallback(newSelector, callback);
                }
            }
            selector = newSelector;
            refreshRoute();
        }
    }

    public MediaRouteDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory must not be null");
        }
        dialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return showDialog() || handled;
    }

    /**
     * Connects to the available route, or shows the controller dialog for the selected one.
     */
    public boolean showDialog() {
        if (!attachedToWindow) {
            return false;
        }
        MediaRouter.RouteInfo selected = router.getSelectedRoute();
        if (!selected.isDefault() && selected.matchesSelector(selector)) {
            return showControllerDialog();
        }
        return chooseRoute();
    }

    private boolean chooseRoute() {
        final List<MediaRouter.RouteInfo> candidates = new ArrayList<>();
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (!route.isDefault() && route.isEnabled() && route.matchesSelector(selector)) {
                candidates.add(route);
            }
        }
        if (candidates.isEmpty()) {
            return false;
        }
        if (candidates.size() == 1) {
            candidates.get(0).select();
            return true;
        }
        CharSequence[] names = new CharSequence[candidates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = candidates.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Cast to")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        candidates.get(which).select();
                    }
                })
                .show();
        return true;
    }

    private boolean showControllerDialog() {
        FragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            // Without a FragmentActivity this stub logs and returns false. The library's
            // showDialog throws IllegalStateException in that case, before choosing either dialog,
            // while this stub still selects routes from any context.
            Log.w(TAG, "The activity must be a FragmentActivity to show the controller dialog");
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentByTag(CONTROLLER_FRAGMENT_TAG) != null) {
            Log.w(TAG, "showDialog(): Route controller dialog already showing!");
            return false;
        }
        try {
            dialogFactory.onCreateControllerDialogFragment().show(fm, CONTROLLER_FRAGMENT_TAG);
        } catch (IllegalStateException e) {
            Log.w(TAG, "Cannot show the controller dialog now", e);
            return false;
        }
        return true;
    }

    private FragmentActivity getFragmentActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context instanceof FragmentActivity ? (FragmentActivity) context : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        if (!selector.isEmpty()) {
            router.addCallback(selector, callback);
        }
        refreshRoute();
    }

    @Override
    protected void onDetachedFromWindow() {
        attachedToWindow = false;
        if (!selector.isEmpty()) {
            router.removeCallback(callback);
        }
        super.onDetachedFromWindow();
    }

    private void refreshRoute() {
        MediaRouter.RouteInfo selected = router.getSelectedRoute();
        remoteActive = !selected.isDefault() && selected.matchesSelector(selector);
        setEnabled(remoteActive || router.isRouteAvailable(selector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE));
        updateContentDescription();
        invalidate();
    }

    private void updateContentDescription() {
        // This is fixed English text, where the library takes its content description from
        // localized string resources.
        setContentDescription(remoteActive ? "Cast: connected" : "Cast");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The button is always a 48 dp square, unlike the library, which measures it from its icon
        // drawable and its minimum size attributes.
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * A screen outline with broadcast arcs in its lower left corner; the screen is filled while
     * connected and the icon is faded while disabled.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float side = Math.min(w, h) * 0.6f;
        if (side <= 0) {
            return;
        }
        float left = getPaddingLeft() + (w - side) / 2f;
        float top = getPaddingTop() + (h - side) / 2f + side * 0.1f;
        float stroke = side / 12f;

        paint.setAlpha(isEnabled() ? 255 : 100);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        bounds.set(left, top, left + side, top + side * 0.8f);
        canvas.drawRect(bounds, paint);
        if (remoteActive) {
            paint.setStyle(Paint.Style.FILL);
            bounds.inset(stroke * 1.5f, stroke * 1.5f);
            canvas.drawRect(bounds, paint);
            paint.setStyle(Paint.Style.STROKE);
        }

        float cornerX = left;
        float cornerY = top + side * 0.8f;
        for (int i = 1; i <= 2; i++) {
            float r = side * 0.2f * i;
            bounds.set(cornerX - r, cornerY - r, cornerX + r, cornerY + r);
            canvas.drawArc(bounds, 270, 90, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cornerX, cornerY, stroke, paint);
    }

    private final class MediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoute();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoute();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoute();
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoute();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoute();
        }
    }
}
