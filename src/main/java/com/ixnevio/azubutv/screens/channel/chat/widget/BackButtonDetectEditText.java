package com.ixnevio.azubutv.screens.channel.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevio.azubutv.utils.Log;

import java.lang.reflect.Method;

/**
 * EditText that reports the Back key before the soft keyboard handles it, so the chat can leave
 * its input mode when the user closes the keyboard with Back.
 */
public class BackButtonDetectEditText extends EditText {

    private static final String TAG = BackButtonDetectEditText.class.getSimpleName();

    /**
     * Public on newer platforms, hidden under the older name before that.
     */
    private static final String[] SHOW_SOFT_INPUT_SETTERS = {
            "setShowSoftInputOnFocus", "setSoftInputShownOnFocus"
    };

    public interface BackPressedCallback {
        void onBackPressed();
    }

    private BackPressedCallback backPressedCallback;

    public BackButtonDetectEditText(Context context) {
        super(context);
    }

    public BackButtonDetectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackButtonDetectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }

    /**
     * The callback runs once per press, on key up. The key is not consumed, so the keyboard still
     * closes.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && !event.isCanceled() && backPressedCallback != null) {
            backPressedCallback.onBackPressed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Sets whether focusing this field raises the soft keyboard. Returns false when the platform
     * offers no such setter, so the caller can fall back to a window-wide mode.
     */
    public boolean reflexSetShowSoftInputOnFocus(boolean show) {
        for (String name : SHOW_SOFT_INPUT_SETTERS) {
            try {
                final Method method = TextView.class.getDeclaredMethod(name, boolean.class);
                method.setAccessible(true);
                method.invoke(this, show);
                return true;
            } catch (Exception e) {
                Log.d(TAG, name + " not available: " + e);
            }
        }
        return false;
    }
}
