package com.ixnevio.azubutv.widgets.optionsmenu;

/**
 * Contains listeners that are called when the user has finished interaction with given choices.
 */
public interface OptionsMenuListener {
    /**
     * Called when user has chosen one of the available options. The parameter is the event,
     * which was added to {@link com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuItemModel}.
     */
    void onSelected(Object choiceValue);

    /**
     * Called when the view was closed without user choice.
     */
    void onDismiss();
}
