package co.dorteza.showcaseview.targets;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Showcase target that follows a view. Its location is in window coordinates: for RECTANGLE the
 * view's bounds grown by the margin, as bottom, top, right, left; for CIRCLE_WITH_GRADIENT a
 * circle around the view's centre, as x, y, radius. While a position listener is set, the
 * location is re-read before every draw and the listener hears of each change.
 */
public class TargetView implements Target {

    public enum ShowcaseType {
        RECTANGLE,
        CIRCLE_WITH_GRADIENT
    }

    private final View view;
    private final ShowcaseType type;
    private int targetMargin;
    private float[] location;
    private PositionUpdateListener positionUpdateListener;
    private ViewTreeObserver observedTree;
    private final int[] windowPosition = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updateLocationFromView();
            return true;
        }
    };

    public TargetView(View view, ShowcaseType type) {
        this.view = view;
        this.type = type;
        updateLocationFromView();
    }

    @Override
    public ShowcaseType getType() {
        return type;
    }

    @Override
    public void setTargetMargin(int margin) {
        this.targetMargin = margin;
        updateLocationFromView();
    }

    @Override
    public void setCircleLocation(float x, float y, float radius) {
        location = new float[]{x, y, radius};
        notifyPositionUpdated(y + radius, y - radius, x + radius, x - radius);
    }

    @Override
    public void setRectLocation(float bottom, float top, float right, float left) {
        location = new float[]{bottom, top, right, left};
        notifyPositionUpdated(bottom, top, right, left);
    }

    /**
     * A copy of the current location, or null before the view could be measured.
     */
    @Override
    public float[] getLocation() {
        return location != null ? location.clone() : null;
    }

    /**
     * A listener starts tracking the view's position; null stops it.
     */
    @Override
    public void setPositionUpdateListener(PositionUpdateListener positionUpdateListener) {
        this.positionUpdateListener = positionUpdateListener;
        if (positionUpdateListener != null) {
            if (observedTree == null || !observedTree.isAlive()) {
                observedTree = view.getViewTreeObserver();
                observedTree.addOnPreDrawListener(preDrawListener);
            }
            updateLocationFromView();
        } else if (observedTree != null) {
            ViewTreeObserver tree = observedTree.isAlive() ? observedTree : view.getViewTreeObserver();
            tree.removeOnPreDrawListener(preDrawListener);
            observedTree = null;
        }
    }

    private void updateLocationFromView() {
        view.getLocationInWindow(windowPosition);
        float left = windowPosition[0] - targetMargin;
        float top = windowPosition[1] - targetMargin;
        float right = windowPosition[0] + view.getWidth() + targetMargin;
        float bottom = windowPosition[1] + view.getHeight() + targetMargin;

        if (type == ShowcaseType.RECTANGLE) {
            float[] newLocation = {bottom, top, right, left};
            if (!isSameLocation(newLocation)) {
                setRectLocation(bottom, top, right, left);
            }
        } else {
            float x = windowPosition[0] + view.getWidth() / 2f;
            float y = windowPosition[1] + view.getHeight() / 2f;
            float radius = Math.max(view.getWidth(), view.getHeight()) / 2f + targetMargin;
            float[] newLocation = {x, y, radius};
            if (!isSameLocation(newLocation)) {
                setCircleLocation(x, y, radius);
            }
        }
    }

    private boolean isSameLocation(float[] newLocation) {
        if (location == null || location.length != newLocation.length) {
            return false;
        }
        for (int i = 0; i < newLocation.length; i++) {
            if (location[i] != newLocation[i]) {
                return false;
            }
        }
        return true;
    }

    private void notifyPositionUpdated(float bottom, float top, float right, float left) {
        if (positionUpdateListener != null) {
            positionUpdateListener.onPositionUpdated(bottom, top, right, left);
        }
    }
}
