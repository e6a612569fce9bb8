/*
 * Loads custom typefaces from the app's assets on demand and applies them to text views according
 * to each view's current bold or italic style. The constructor fills a table of asset paths per
 * font and style from string-array resources. getFont then creates each Typeface on first use and
 * caches it. The static sApplyTypeFace entry point reaches the shared instance through Container,
 * maps the view's style to a font style and sets the font unless the active language is KO. A
 * single failed asset load sets a static flag that stops all later applying.
 */
package com.ixnevio.azubutv.widgets.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;

import java.util.EnumMap;
import java.util.Map;

public class FontsManager {
    private static final String TAG = FontsManager.class.getSimpleName();

    enum FontName {
        EXO_2, NOTO
    }

    enum FontStyle {
        BLACK, BOLD, EXTRA_BOLD, EXTRA_BOLD_ITALIC, LIGHT, REGULAR, SEMI_BOLD, DEMI_LIGHT, MEDIUM }

    private Context context;
    /**
     * Static and only ever set to true here: once any font fails to load, sApplyTypeFace skips
     * every text view for the rest of the process.
     */
    private static boolean error = false;

    private AssetManager assetManager;
    private String basePath = "fonts";
    /**
     * Cache of created typefaces per font and per style, filled lazily by getFont.
     */
    private final Map<FontName, Map<FontStyle, Typeface>> fontMap = new EnumMap<FontName, Map<FontStyle, Typeface>>(FontName.class);
    /**
     * Asset paths per font and per style, built once in init; only EXO_2 is added, and getFont
     * looks its paths up here.
     */
    private final Map<FontName, Map<FontStyle, String>> fontResourceMap = new EnumMap<FontName, Map<FontStyle, String>>(FontName.class);

    public FontsManager(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        assetManager = context.getAssets();
        final Map<FontStyle, String> exoStyleMap = new EnumMap<FontStyle, String>(FontStyle.class);
        final Map<FontStyle, String> noToStyleMap = new EnumMap<FontStyle, String>(FontStyle.class);

        final Resources resources = context.getResources();
        final String[] exoFileNames = resources.getStringArray(R.array.exo_2_style_path);
        final String[] notoFileNames = resources.getStringArray(R.array.noto_style_path);
        // The array position picks the style by enum order, so entry 0 becomes the BLACK path and
        // entry 1 the BOLD path. The path is basePath joined directly to the entry, with no
        // separator added. With the bound length-1, the last array entry gets no style.
        for (int i=0; i<exoFileNames.length-1; i++) {
            exoStyleMap.put(FontStyle.values()[i], basePath + exoFileNames[i]);
        }

        fontResourceMap.put(FontName.EXO_2, exoStyleMap);
    }

    private void applyCustomTypeFace(TextView textView) {
        final int style = extractTypeFaceStyle(textView);

        final Typeface customFont = getCustomTypeFace(style);
        if (customFont != null) {
            textView.setTypeface(customFont);
        }
    }

    public Typeface getCustomTypeFace(int style) {
        final FontStyle fontStyle =  typeFaceStyleToFontStyle(style);

        return getCustomTypeFaceByFontStyle(fontStyle);
    }

    private Typeface getCustomTypeFaceByFontStyle(FontStyle fontStyle) {
        // For KO this returns null, and applyCustomTypeFace then leaves the view's existing
        // typeface in place.
        ActiveLanguage activeLanguage = Container.getInstance().getActiveLanguage();
        return activeLanguage != ActiveLanguage.KO
                ?
                getFont(FontName.EXO_2, fontStyle)
                :
                null;
    }

    private Typeface getFont(FontName fontName, FontStyle style) {
        Typeface result;

        Map<FontStyle, Typeface> styleMap = fontMap.get(fontName);;
        // The per-font style cache is created the first time that font is requested.
        if (styleMap == null) {
            styleMap = new EnumMap<FontStyle, Typeface>(FontStyle.class);
            fontMap.put(fontName, styleMap);
        }

        result = styleMap.get(style);
        // On a cache miss the typeface is created from its asset path and stored. On failure
        // nothing is cached, the global error flag is set and null is returned, so the caller
        // keeps the view's font.
        if (result == null) {
            final String pathToFont = fontResourceMap.get(fontName).get(style);
            try {
                result = Typeface.createFromAsset(assetManager, pathToFont);
                styleMap.put(style, result);
            } catch (RuntimeException e) {
                error = true;
                Log.ae("Font loading error", e);
            }
        }

        return result;
    }

    private static FontStyle typeFaceStyleToFontStyle(int style) {
        FontStyle result;
        // Only BOLD and BOLD_ITALIC get their own styles, with BOLD_ITALIC mapping to
        // EXTRA_BOLD_ITALIC. ITALIC and any other value fall through to REGULAR.
        switch (style) {
            case Typeface.BOLD:
                result = FontStyle.BOLD;
                break;
            case Typeface.BOLD_ITALIC:
                result = FontStyle.EXTRA_BOLD_ITALIC;
                break;
            case Typeface.NORMAL:
            default:
                result = FontStyle.REGULAR;
        }
        return result;
    }

    public static int extractTypeFaceStyle(TextView textView) {
        // Stays 0, the Typeface.NORMAL value, when the view has no typeface, and that maps to
        // REGULAR.
        int style = 0;

        Typeface typeFace = textView.getTypeface();
        if (typeFace != null) {
            style = typeFace.getStyle();
        }
        return style;
    }

    public static void sApplyTypeFace(TextView textView) {
        // No font is applied while the view renders in edit mode, or after any earlier load
        // failure.
        if (!textView.isInEditMode()) {
            if (!error) {
                Container.getInstance().getFontsManager().applyCustomTypeFace(textView);
            }
        }
    }
}
