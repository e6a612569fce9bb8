/*
 * Shows the options menu as a focusable popup dropped below an anchor view, sized to its content
 * but capped by the space around the anchor. setData builds an OptionsMenuList inside the popup
 * content and routes its row events back here. open must come after setData, because it sets the
 * list's max height. The stored OptionsMenuListener gets onDismiss when the user dismisses the
 * popup and onSelected when a row is chosen, while close() ends the menu without any callback.
 */
package com.ixnevio.azubutv.widgets.optionsmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.view.ViewUtils;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuModel;

public class OptionsMenuFloatingView {
    private static final String TAG = OptionsMenuFloatingView.class.getSimpleName();

    private final Context context;
    private OptionsMenuListener listener;
    private View menuContent;
    private PopupWindow popupWindow;
    private OptionsMenuList list;

    public OptionsMenuFloatingView(Context context) {
        this.context = context;
        lazyInit();
    }

    private void lazyInit() {
        if (!isInitialized()) {
            menuContent = View.inflate(context, R.layout.om_floating, null);

            popupWindow = new PopupWindow(menuContent);
            popupWindow.setWidth(context.getResources().getDimensionPixelSize(R.dimen.om_floating_width));
            // The background is transparent. With focusable and outside-touchable also set, a
            // touch outside the popup dismisses it and runs the dismiss listener below.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Every popup dismissal reports onDismiss, unless closeDontNotify has nulled the
            // listener for the moment.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
    }

    private boolean isInitialized() {
        return menuContent != null;
    }

    /**
     * Reports onDismiss exactly once: closeDontNotify suppresses the popup's own callback, then
     * the listener is called directly and dropped.
     */
    private void closeByUser() {
        closeDontNotify();

        listener.onDismiss();
        listener = null;
    }

    public void open(View anchor, OptionsMenuListener listener) {
        lazyInit();

        this.listener = listener;

        // If the menu is already open, only the listener is replaced, and the size and position
        // stay as they are.
        if (isOpen() == false) {
            // The height cap is recalculated from the anchor's current position each time the menu
            // opens.
            list.setMaxHeight(calcMaxMenuHeight(anchor));

            // before measuring the view
            if (menuContent.getLayoutParams() == null) {
                menuContent.setLayoutParams(new ViewGroup.LayoutParams(
                        context.getResources().getDimensionPixelSize(R.dimen.om_floating_width),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Measured without limits so that the popup height equals the content height, which
            // the list's max height already bounds.
            menuContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.setHeight(menuContent.getMeasuredHeight());
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * A programmatic close sends no callback at all, and the listener is dropped.
     */
    public void close() {
        if (isOpen()) {
            closeDontNotify();
            listener = null;
        }
    }

    private void closeDontNotify() { //  if notify - double call of listener
        // The dismiss listener reads this field, so nulling it around dismiss() keeps onDismiss
        // from firing. The listener is then restored so the caller can use or clear it.
        OptionsMenuListener removedListener = listener;
        listener = null;
        popupWindow.dismiss();
        listener = removedListener;
    }

    public boolean isOpen() {
        return isInitialized() && popupWindow.isShowing();
    }

    public void setData(final OptionsMenuModel menuModel) {
        lazyInit();

        list = new OptionsMenuList(menuContent,
                new OptionsMenuList.Listener() {
                    @Override
                    public void userTriggeredMenuHide() {
                        OptionsMenuFloatingView.this.closeByUser();
                    }

                    @Override
                    public void onSelected(Object selectedItemEvent) {
                        // With a null model or switch rows, the popup stays open and reports each
                        // change. Other selections close it silently, report once and drop the
                        // listener, so no onDismiss follows.
                        if (menuModel == null || menuModel.getType() == OptionsMenuView.OptionsMenuType.SINGLE_ITEM_WITH_SWITCH) {
                            if (listener != null) {
                                listener.onSelected(selectedItemEvent);
                            } else {
                                logListenerIsNull();
                            }
                        } else {
                            closeDontNotify();

                            listener.onSelected(selectedItemEvent);
                            listener = null;
                        }
                    }
                }
        );
        list.setData(menuModel);
    }

    /**
     * Example: an anchor at y 300, a visible height of 1000 and an anchor 100 tall give 300 above
     * and 600 below. 85% of 600 is 510, and the result is the smaller of 510 and the design
     * maximum. When neither side has room, the design maximum is used as it is.
     */
    private int calcMaxMenuHeight(View anchor) {
        int maxFromDesign =
                context.getResources().getDimensionPixelSize(R.dimen.om_floating_max_height);

        int anchorY = ViewUtils.getYInWindow(anchor);
        int rootHeight = ViewUtils.getVisibleHeight(ViewUtils.getHostActivity(anchor));
        int spaceAboveAnchor = anchorY;
        int spaceBelowAnchor = rootHeight - anchorY - anchor.getHeight();

        int spaceAvailable = (int) (Math.max(spaceAboveAnchor, spaceBelowAnchor) * 0.85);
        if (spaceAvailable <= 0) {
            spaceAvailable = maxFromDesign;
        }

        int real = Math.min(maxFromDesign, spaceAvailable);

        return real;
    }

    private void logListenerIsNull() {
        String errorMessage = "Weird bug. Listener is null";
        Log.e(TAG, errorMessage, new NullPointerException(errorMessage));
    }
}
