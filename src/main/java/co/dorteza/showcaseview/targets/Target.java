/*
 * Declares what a showcase target must provide: a shape type, settable circle or rectangle
 * geometry, and a nested callback through which a registered listener receives updated bounds.
 */
package co.dorteza.showcaseview.targets;

public interface Target {

    TargetView.ShowcaseType getType();

    void setTargetMargin(int margin);

    void setCircleLocation(float x, float y, float radius);

    void setRectLocation(float bottom, float top, float right, float left);

    float[] getLocation();

    void setPositionUpdateListener(PositionUpdateListener positionUpdateListener);

    public interface PositionUpdateListener {

        void onPositionUpdated(float bottom, float top, float right, float left);
    }
}
