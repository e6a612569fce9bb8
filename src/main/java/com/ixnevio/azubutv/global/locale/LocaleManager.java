/*
 * Keeps the process default locale and the application's resource configuration in step with a
 * locale stored in preferences, and reports the active language for display. setLocale stores the
 * choice and resetLocale compares it with the current default; only when they differ does
 * applyLocale change the default, update the base context's resources and then post a
 * LocaleChangedEvent on this instance's own bus, which listeners reach through getEventBus. The
 * active language shown to the user is read from Container, not from the preference.
 */
package com.ixnevio.azubutv.global.locale;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class LocaleManager implements EventEmitter {
    public static final String TAG = LocaleManager.class.getSimpleName();

    /**
     * Initialised before the constructor body runs, so it exists when the constructor calls
     * resetLocale; an event posted at that point goes out before anyone could have registered on
     * this new bus.
     */
    private final EventBus eventBus = EventBusCreator.createDefault();

    private final Application application;
    private final PrefManager prefManager;

    public LocaleManager(Application application,
                         PrefManager prefManager) {
        this.application = application;
        this.prefManager = prefManager;

        resetLocale();
    }

    public void setLocale(@Nullable Locale localeNew) {
        // A null locale is stored as is; resetLocale then finds no preference and leaves the
        // current default untouched.
        prefManager.savePreferredLocale(localeNew);
        resetLocale();
    }

    /**
     * Compare Preferences and system locale, if need, then apply preference to default locale
     */
    public void resetLocale() {
        Locale preferredLocale = prefManager.getPreferredLocale();

        // Equal locales are skipped, so a preferred en_US while the default is already en_US
        // updates no resources and posts no event.
        if (preferredLocale != null && !preferredLocale.equals(Locale.getDefault())) {
            Log.d(TAG, "current locale: " + Locale.getDefault() + ", preferred locale: " + preferredLocale + " applying " + preferredLocale);

            applyLocale(preferredLocale);
        }
    }

    private void applyLocale(Locale locale) {
        // Set Default Locale
        Locale.setDefault(locale);
        applyConfigurationLocale(locale);

        // Posted last, so subscribers see both the new default locale and the updated resources.
        eventBus.post(new LocaleChangedEvent());
    }

    private void applyConfigurationLocale(Locale locale) {
        // Set configuration default locale to application's base context.
        Resources resources = application.getBaseContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // The configuration is edited and passed back to updateConfiguration with the current
        // display metrics, so later resource lookups use the new locale.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    /**
     * Return current activated language of application
     */
    public Locale getActiveLanguage() {

        String languageCode = Container.getInstance().getActiveLanguageCode();
        String languageCountry = Container.getInstance().getActiveRegionCode();

        // Without a language code no locale can be built, so the problem is logged with a
        // four-week cooldown and the process default is returned instead.
        if (Tools.isNullOrEmpty(languageCode)) {
            final String msg = "R.string." + "locale" + " has a wrong value";

            Log.wtfWithCooldown(msg, DateUtils.WEEK_IN_MILLIS * 4, new Throwable(msg));
            return getCurrentLocale();
        }

        Locale result;
        // For example language "zh" with region "TW" gives zh_TW, while "en" with an empty region
        // gives a language-only en.
        if (!Tools.isNullOrEmpty(languageCountry)) {
            result = new Locale(languageCode, languageCountry);
        } else {
            result = new Locale(languageCode);
        }

        return result;
    }

    public String getCurrentLanguageCode() {
        return getCurrentLocale().getLanguage();
    }

    public String getCurrentLanguageDisplayName() {
        final Locale localActual = getActiveLanguage();

        // The fixed Chinese names take priority; every other locale falls back to its name in its
        // own language, e.g. de shown as "Deutsch".
        String result = getFixedChineseDisplayName();
        if (result == null) {
            result = localActual.getDisplayName(localActual);
        }
        return result;
    }

    @Nullable
    private String getFixedChineseDisplayName() {
        final String stringLocale = Container.getInstance().getActiveRegionCode();
        // Both codes are compared case-insensitively, so "ZH" with "tw" still picks the
        // Traditional Chinese label; Chinese with any other region returns null, which the caller
        // treats as no override.
        final boolean isZh = "zh".equalsIgnoreCase(Container.getInstance().getActiveLanguageCode());
        if (isZh) {
            if ("CN".equalsIgnoreCase(stringLocale)) {
                return application.getResources().getString(R.string.lang_display_name_zh_cn);
            } else if ("TW".equalsIgnoreCase(stringLocale)) {
                return application.getResources().getString(R.string.lang_display_name_zh_tw);
            }
        }
        return null;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
