/*
 * Runs the nick color picker in chat settings. init sizes the widget for the current orientation
 * and loads the fixed IRCResources.NICK_COLORS palette, with the saved nick color preselected.
 * When settings are applied, the selected color is sent to the chat frontend. Configuration
 * changes and the sidebar opening or closing resize and refresh the widget; hiding the settings
 * only refreshes it.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsApplyEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsHideEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarClosedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarOpenedEvent;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCResources;
import com.ixnevio.azubutv.screens.channel.chat.frontend.ChatClientFrontend;
import com.ixnevio.azubutv.screens.channel.chat.utils.ColorPickerLayoutHelper;
import com.ixnevio.azubutv.screens.channel.chat.widget.ColorPickerWidget;
import com.ixnevio.azubutv.screens.channel.manager.orientation.screen.ScreenOrientationManager;

import java.util.Arrays;
import java.util.List;

public class ColorPickerPresenter {

    private ColorPickerWidget colorPickerWidget;
    private ChatClientFrontend chatClientFrontend;
    private ScreenOrientationManager orientationManager;

    public ColorPickerPresenter(ColorPickerWidget colorPickerWidget,
                                ChatClientFrontend chatClientFrontend,
                                ScreenOrientationManager orientationManager) {
        this.colorPickerWidget = colorPickerWidget;
        this.chatClientFrontend = chatClientFrontend;
        this.orientationManager = orientationManager;
    }

    public void init() {
        applyDimension(orientationManager.isLandscape());
        initColors();
    }

    private void initColors() {
        int currentColor = Container.getInstance().getPrefManager().getNickColor();
        // Arrays.asList gives a fixed-size list backed by the palette array rather than a copy.
        List<Integer> colors = Arrays.asList(IRCResources.NICK_COLORS);
        setUpColorPicker(colors, currentColor);
    }

    private void applyDimension(boolean isLandscape) {
        // Reads the orientation again instead of using the parameter. Every caller passes
        // orientationManager.isLandscape(), so the two values agree.
        colorPickerWidget.setLandscape(orientationManager.isLandscape());
        ColorPickerLayoutHelper.applyColorPanelSize(colorPickerWidget.getContext(),
                colorPickerWidget, isLandscape);
    }

    public void setUpColorPicker(List<Integer> colors, int currentColor) {
        colorPickerWidget.setColors(colors);
        colorPickerWidget.setCurrentColor(currentColor);
    }

    public Integer getSelectedColor() {
        return colorPickerWidget.getCurrentColor();
    }

    /**
     * Resizes and refreshes the widget but does not reload the palette or the selected color.
     */
    public void reset() {
        applyDimension(orientationManager.isLandscape());
        colorPickerWidget.refresh();
    }

    public void onEvent(ChatSettingsHideEvent event) {
        colorPickerWidget.refresh();
    }

    public void onEvent(ChatSettingsApplyEvent event) {
        // A null color means nothing is selected, and in that case the nick color is left
        // unchanged.
        Integer selectedColor = colorPickerWidget.getCurrentColor();
        if (selectedColor != null) {
           chatClientFrontend.setupNickColor(selectedColor);
        }
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        reset();
    }

    public void onEvent(SidebarOpenedEvent event) {
        reset();
    }

    public void onEvent(SidebarClosedEvent event) {
        reset();
    }
}
