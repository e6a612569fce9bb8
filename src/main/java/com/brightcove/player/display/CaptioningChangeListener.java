/*
 * Passes the system captioning preferences on to the VisualOn player held by a
 * SeamlessVideoDisplayComponent. The enabled flag goes to the component itself. Font scale and
 * user style are written into the player's subtitle format settings, and a locale change becomes a
 * numeric subtitle language selection. Each callback asks the component for its current player at
 * call time, so the listener follows whichever player the component holds. When there is no
 * player, these changes are dropped without any error.
 */
package com.brightcove.player.display;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.CaptioningManager;

import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.visualon.OSMPSubTitle.voSubTitleFormatSetting;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class CaptioningChangeListener extends CaptioningManager.CaptioningChangeListener {

    private static final String TAG = CaptioningChangeListener.class.getSimpleName();

    /**
     * Read on every callback rather than caching the player, because the component's player can
     * change after this listener is registered.
     */
    private SeamlessVideoDisplayComponent seamlessVideoDisplayComponent;

    public CaptioningChangeListener(SeamlessVideoDisplayComponent seamlessVideoDisplayComponent) {
        this.seamlessVideoDisplayComponent = seamlessVideoDisplayComponent;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        Log.v(TAG, "onEnabledChanged: " + enabled);
        seamlessVideoDisplayComponent.setClosedCaptionsEnabled(enabled);
    }

    @Override
    public void onFontScaleChanged(float fontScale) {
        Log.v(TAG, "onFontScaleChanged: " + fontScale);
        voSubTitleFormatSetting setting = getSubTitleFormatSetting();
        if (setting != null) {
            // The system scale is a factor and the player takes a percentage, truncated toward
            // zero: a scale of 0.75 becomes 75 and 1.5 becomes 150.
            setting.setFontSizeScale((int) (fontScale * 100));
        }
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        Log.v(TAG, "onLocaleChanged: " + locale);
        // 0 is sent for a null locale or an unsupported language. Only the language is compared,
        // except that the region tells traditional from simplified Chinese.
        int selectLanguage = 0;

        if (locale != null) {
            // Any Chinese locale whose country is not Taiwan maps to 1, including plain "zh" and
            // "zh_HK". Only "zh_TW" reaches the next branch and gets 2.
            if (locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                    && !locale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                selectLanguage = 1;
            } else if (locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
                selectLanguage = 2;
            } else if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                selectLanguage = 3;
            } else if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
                selectLanguage = 4;
            } else if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                selectLanguage = 5;
            } else if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
                selectLanguage = 6;
            } else if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
                selectLanguage = 7;
            } else if (locale.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
                selectLanguage = 8;
            } else if (locale.getLanguage().equals("es")) {
                selectLanguage = 9;
            } else {
                Log.v(TAG, "Unsupported language: " + locale.getLanguage());
            }
        }

        // The language code is worked out even without a player. With no player, nothing is sent.
        voOSBasePlayer visualOnPlayer = seamlessVideoDisplayComponent.getSeamlessPlayer();

        if (visualOnPlayer != null) {
            visualOnPlayer.SelectSubtitleLanguage(selectLanguage);
        }
    }

    @Override
    public void onUserStyleChanged(CaptioningManager.CaptionStyle userStyle) {
        Log.v(TAG, "onUserStyleChanged: " + userStyle);
        voSubTitleFormatSetting captionParameters = getSubTitleFormatSetting();
        // A null style or a missing player skips the whole update, so earlier settings stay in
        // force.
        if (userStyle != null && captionParameters != null) {
            captionParameters.setBackgroundColor(userStyle.backgroundColor);
            captionParameters.setEdgeColor(userStyle.edgeColor);
            // Map the system edge type onto the player's edge type codes
            if (userStyle.edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW) {
                captionParameters.setEdgeType(5);
            } else if (userStyle.edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE) {
                captionParameters.setEdgeType(1);
            } else if (userStyle.edgeType == CaptioningManager.CaptionStyle.EDGE_TYPE_NONE) {
                captionParameters.setEdgeType(0);
            }

            // Edge types other than the three above, such as raised or depressed, keep whatever
            // edge type was set before. The colors are passed through unchanged as the style's int
            // values.
            captionParameters.setFontColor(userStyle.foregroundColor);

            // The typeface can be null. In that case italic, bold and font style all keep their
            // earlier values.
            Typeface typeface = userStyle.getTypeface();
            if (typeface != null) {
                // Italic and bold are read from the typeface itself, so they are applied even when
                // it matches none of the three families below, which leave the font style
                // unchanged.
                captionParameters.setFontItalic(typeface.isItalic());
                captionParameters.setFontBold(typeface.isBold());
                // Player font style codes: 8 monospace, 9 sans serif, 10 serif
                if (typeface.equals(Typeface.MONOSPACE)) {
                    captionParameters.setFontStyle(8);
                } else if (typeface.equals(Typeface.SANS_SERIF)) {
                    captionParameters.setFontStyle(9);
                } else if (typeface.equals(Typeface.SERIF)) {
                    captionParameters.setFontStyle(10);
                }
            }
        }
    }

    /**
     * Returns null when the component has no player. Callers change the returned object in place.
     * The cast expects GetParam to return a voSubTitleFormatSetting for this parameter id.
     */
    private voSubTitleFormatSetting getSubTitleFormatSetting() {
        voOSBasePlayer voSeamlessPlayer = seamlessVideoDisplayComponent.getSeamlessPlayer();
        voSubTitleFormatSetting subtitleSetting = null;

        if (voSeamlessPlayer != null) {
            subtitleSetting = (voSubTitleFormatSetting) voSeamlessPlayer.GetParam(10497);
        }

        return subtitleSetting;
    }
}
