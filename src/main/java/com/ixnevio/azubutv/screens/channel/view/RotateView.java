/*
 * Shows or hides a rotate button whose icon depends on the orientation state, with a force-hide
 * flag that overrides that state. Both setters store their value and call resetView, which works
 * out visibility and icon from both fields together.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.view.View;
import android.widget.ImageView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class RotateView {

    private final View view;

    private final ImageView image;

    /**
     * Starts as HIDDEN, but resetView does not run until the first setState or forceHide call, so
     * the layout's own visibility holds until then.
     */
    private State state = State.HIDDEN;

    private boolean forceHide;

    public RotateView(View view) {
        this.view = view;
        image = (ImageView)view.findViewById(R.id.iv_rotate);
    }

    public void setOnClickListener(View.OnClickListener l) {
        view.setOnClickListener(l);
    }

    public void forceHide(boolean forceHide) {
        this.forceHide = forceHide;
        resetView();
    }

    public void setState(State state) {
        this.state = state;
        resetView();
    }

    private void resetView() {
        // forceHide wins over any state. With it off, PORTRAIT and LANDSCAPE show the matching
        // icon and HIDDEN hides the view.
        if (forceHide) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            switch (state) {
                case PORTRAIT:
                    view.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rotation_portrait_to_landscape);
                    break;
                case LANDSCAPE:
                    view.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rotation_landscape_to_portrait);
                    break;
                case HIDDEN:
                    view.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            ViewUtils.makeDrawablePressable(image);
        }
    }

    public View getIconView() {
        return image;
    }

    public enum State {
        PORTRAIT,
        LANDSCAPE,
        HIDDEN
    }
}
