/*
 * Lets the user pick the app language from a list and applies it by recreating the activity.
 * onCreate seeds a pending choice, preChosenLocale, from the active locale's index in locales.
 * Each row tap moves that choice, redraws the check mark and enables Apply only when the choice
 * differs from the active locale. Apply sets the pending locale, posts a confirmation toast event
 * on the fragment's event bus and recreates the activity; a toast shower listens on that bus only
 * between onStart and onStop.
 */
package com.ixnevio.azubutv.screens.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.locale.LocaleManager;
import com.ixnevio.azubutv.screens.channel.event.RequestShowToastEvent;
import com.ixnevio.azubutv.screens.channel.view.ScreenCustomToastShower;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSettingFragment extends IxnevioFragment {

    private static final String TAG = LanguageSettingFragment.class.getSimpleName();

    /**
     * Index into locales used when the active locale is not in the list; position 0 is English.
     */
    private static final int DEFAULT_LOCALE_POS = 0;
    /**
     * Rows map to entries here by position, so the languages string array must keep the same
     * order, and applying a row past the end of this list would make get throw.
     */
    public static final List<Locale> locales = new ArrayList<Locale>() {
        {
            add(new Locale("en"));
            add(new Locale("ko"));
            add(new Locale("pt", "BR"));
            add(new Locale("zh", "CN"));
            add(new Locale("zh", "TW"));
            add(new Locale("ru", "RU"));
            add(new Locale("vi"));
        }
    };
    private static final String PRE_CHOSEN_LOCALE = TAG + "pre_chosen_locale";
    /**
     * Looked up once, when the class loads, so every instance shares this manager from the
     * Container singleton.
     */
    private static final LocaleManager localeManager = Container.getInstance().getLocaleManager();
    private LanguageListAdapter adapter;
    private ListView languageList;
    private EventBus eventBus;
    private IxnevioActionBar actionBar;
    private String[] languages;
    private int preChosenLocale;
    private IxnevioTextView applyBtn;
    private IxnevioTextView chooseAppLangLabel;
    private ScreenCustomToastShower toastShower;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so fields such as preChosenLocale survive a rotation.
        setRetainInstance(true);
        languages = getActivity().getResources().getStringArray(R.array.languages);
        eventBus = getEventBus();
        toastShower = new ScreenCustomToastShower(getActivity());
        // Locale.equals needs language, country and variant to match, so Locale("pt") without BR,
        // or a language missing from the list, falls back to position 0.
        if (locales.contains(localeManager.getActiveLanguage())) {
            preChosenLocale = locales.indexOf(localeManager.getActiveLanguage());
        } else preChosenLocale = DEFAULT_LOCALE_POS;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.language_list_fragment, container, false);
        actionBar = (IxnevioActionBar) v.findViewById(R.id.lang_settings_bar);
        // The bus must be set before initActionBar, which registers the activity on
        // actionBar.getEventBus().
        actionBar.setEventBus(((IxnevioActivity) getActivity()).getEventBus());
        initActionBar();

        applyBtn = (IxnevioTextView) v.findViewById(R.id.apply_btn_id);
        // Disabled when nothing would change; for example, an active ko locale gives index 1,
        // which equals preChosenLocale 1 as set in onCreate.
        if (locales.indexOf(localeManager.getActiveLanguage()) == preChosenLocale) {
            setApplyButtonDisabled();
        }
        chooseAppLangLabel = (IxnevioTextView) v.findViewById(R.id.choose_app_label_id);
        languageList = (ListView) v.findViewById(android.R.id.list);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the locale at the pending index, announces it using that locale's display
                // name, then recreates the activity so resources reload in the new language.
                Locale newLocale = locales.get(preChosenLocale);
                Container.getInstance().getLocaleManager().setLocale(newLocale);
                langApplyingMessage();
                updateView();
            }
        });
        chooseAppLangLabel = (IxnevioTextView) v.findViewById(R.id.choose_app_label_id);
        languageList = (ListView) v.findViewById(android.R.id.list);
        adapter = new LanguageListAdapter(getActivity());
        languageList.setAdapter(adapter);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the active locale is not in the list, indexOf returns -1, so every row, row 0
                // included, enables Apply.
                if (locales.indexOf(localeManager.getActiveLanguage()) != position) {
                    applyBtn.setEnabled(true);
                    applyBtn.setTextColor(getResources().getColor(R.color.ixnevio_white));
                } else {
                    setApplyButtonDisabled();
                }
                // Stored after the enable check; notifyDataSetChanged makes getView move the check
                // mark to this row.
                preChosenLocale = position;
                adapter.notifyDataSetChanged();
            }
        });
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PRE_CHOSEN_LOCALE, preChosenLocale);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so applyBtn and adapter already exist; getInt gives 0, the
        // English row, if the key is absent.
        if (savedInstanceState != null) {
            preChosenLocale = savedInstanceState.getInt(PRE_CHOSEN_LOCALE);
            if (locales.indexOf(localeManager.getActiveLanguage()) != preChosenLocale) {
                applyBtn.setEnabled(true);
                applyBtn.setTextColor(getResources().getColor(R.color.ixnevio_white));
            }
            adapter.notifyDataSetChanged();
        }
        ((IxnevioTvActivity) getActivity()).getCast().enableMiniController();
    }

    @Override
    public void onStart(){
        super.onStart();
        // Each start builds a shower for the current activity and registers it, so
        // RequestShowToastEvent posts from langApplyingMessage are shown only while the fragment
        // is started.
        toastShower = new ScreenCustomToastShower(getActivity());
        eventBus.register(toastShower);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(toastShower);
    }


    /**
     * Draws the languages array, with a check mark and bold label on the row at preChosenLocale;
     * resource id 0 goes to the superclass because getView inflates its own row layout.
     */
    private class LanguageListAdapter extends ArrayAdapter<String> {
        ImageView languageCheckFlag;
        IxnevioTextView languageLabel;

        public LanguageListAdapter(Context context) {
            super(context, 0, languages);
        }

        @Override
        public int getCount() {
            return languages.length;
        }

        @Override
        public String getItem(int position) {
            return languages[position];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled; only a null convertView causes a new row to be inflated.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.language_list_item, null);
            }
            String language = getItem(position);
            languageLabel = (IxnevioTextView) convertView.findViewById(R.id.language_label);
            languageLabel.setText(language);
            languageCheckFlag = (ImageView) convertView.findViewById(R.id.language_choosed_flag);
            Log.d(TAG, localeManager.getCurrentLanguageCode());
            // Both branches set visibility and typeface because a recycled row may still show
            // another row's checked state; INVISIBLE keeps the flag's space so labels stay
            // aligned.
            if (preChosenLocale == position) {
                languageCheckFlag.setVisibility(View.VISIBLE);
                languageLabel.setTypeface(null, Typeface.BOLD);
            } else {
                languageCheckFlag.setVisibility(View.INVISIBLE);
                languageLabel.setTypeface(null, Typeface.NORMAL);
            }
            return convertView;
        }
    }

    public void initActionBar() {
        actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
        actionBar.setMiddleText(getResources().getString(R.string.language_camel_case_str).toUpperCase());
        actionBar.addApplyButton();
        // Registers the host activity, not this fragment, on the action bar's bus, so action bar
        // events reach the activity.
        actionBar.getEventBus().register(getActivity());
        actionBar.setSearchIconVisible(false);
        actionBar.setBackgroundColorResource(R.color.ixnevio_gray_5);

    }

    private void updateView() {
        // Clears the saved search text, then recreate() rebuilds the activity so its views load
        // strings in the newly set language.
        Container.getInstance().getPrefManager().setSearchText("");
        getActivity().recreate();
    }


    public void langApplyingMessage() {
        String msg;
        msg = getActivity().getResources().getString(
                R.string.language_change_confrimation_msg, locales.get(preChosenLocale).getDisplayName());

        Log.d(TAG, "Toast msg:" + msg + "\n");
        if (getView() != null) {
            Log.d(TAG, "view not null");
        }
        // Passes the fragment's root view, which may be null, to the toast shower registered in
        // onStart.
        eventBus.post(new RequestShowToastEvent(msg, getView()));
    }

    /**
     * The disabled state pairs setEnabled(false) with gray text; the enabling paths set the text
     * back to white.
     */
    private void setApplyButtonDisabled() {
        applyBtn.setEnabled(false);
        applyBtn.setTextColor(getResources().getColor(R.color.ixnevio_gray_3));
    }


}
