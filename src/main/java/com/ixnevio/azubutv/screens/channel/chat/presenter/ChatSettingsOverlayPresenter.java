/*
 * Opens and closes the chat settings overlay and keeps the player bars out of the way while it is
 * open, using the EventBus. show announces the overlay, picks a window type, shows the view, then
 * hides the bars without animation and disables them; hide enables the bars again. Apply and
 * Cancel each post their own event before hiding, and a configuration change picks the window type
 * again.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsApplyEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsCancelEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.screens.channel.chat.utils.SidebarLayoutHelper;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatSettingsOverlayView;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatSettingsOverlayView.WindowType;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;

import de.greenrobot.event.EventBus;

public class ChatSettingsOverlayPresenter {

    private ChatSettingsOverlayView chatSettingsOverlayView;
    private ScreenOrientationManager orientationManager;
    private EventBus eventBus;

    public ChatSettingsOverlayPresenter(ChatSettingsOverlayView chatSettingsOverlayView,
                                        EventBus eventBus,
                                        ScreenOrientationManager orientationManager) {
        this.chatSettingsOverlayView = chatSettingsOverlayView;
        this.eventBus = eventBus;
        this.orientationManager = orientationManager;
    }

    public void show(boolean animated) {
        // The guard stops a second show from posting another show event and another bar disable
        // request while the overlay is already open.
        if (!chatSettingsOverlayView.isVisible()) {
            eventBus.post(new ChatSettingsShowEvent());
            setupSizeType();
            chatSettingsOverlayView.show();
            eventBus.post(new BarsRequestHideEvent(false));
            eventBus.post(new BarsRequestDisableEvent());
        }
    }

    /**
     * Has no visibility guard, so every call posts BarsRequestEnableEvent.
     */
    public void hide(boolean animated) {
        chatSettingsOverlayView.hide();
        eventBus.post(new BarsRequestEnableEvent());
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        setupSizeType();
    }

    /**
     * Chooses SIDEBAR only when the screen is landscape, the landscape-sidebar preference is on,
     * and the width is not below the sidebar maximum. For example, portrait always gives
     * FULL_SCREEN, whatever the preference says.
     */
    private void setupSizeType() {
        WindowType type;
        boolean isSideBarShowed = Container.getInstance().getPrefManager().isSidebarShowInLandscape();
        if (orientationManager.isLandscape() && isSideBarShowed && !SidebarLayoutHelper.isBelowMaxWidth(chatSettingsOverlayView.getView().getContext())) {
            type = WindowType.SIDEBAR;
        } else {
            type = WindowType.FULL_SCREEN;
        }
        chatSettingsOverlayView.setScreenType(type);
    }

    public void onCancel() {
        // The cancel or apply event is posted before hide runs and enables the bars again.
        eventBus.post(new ChatSettingsCancelEvent());
        hide(false);
    }

    public void onApply() {
        eventBus.post(new ChatSettingsApplyEvent());
        hide(false);
    }

    public boolean isVisible() {
        return chatSettingsOverlayView.isVisible();
    }
}
