/*
 * Shrinks a TextView's text when the active language is RU, basing the size on a dimension
 * resource.
 */
package com.ixnevio.azubutv.screens.channel.following;

import android.util.TypedValue;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;

public class LocalizationUtils {

    public static void adjustTextViewForLocalization(TextView textView) {
        final ActiveLanguage language = Container.getInstance().getActiveLanguage();
        // A null view or any language other than RU leaves the view untouched.
        if (textView != null && language == ActiveLanguage.RU) {
            float textSize = textView.getResources()
                    .getDimension(R.dimen.broadcaster_profile_screen_share_follow_btn_text_size);
            // Scales to 80 percent of the resource size, e.g. 20px becomes 16px; starting from the
            // resource, not the view's current size, means repeat calls don't shrink further.
            textSize = textSize * 0.8f;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
