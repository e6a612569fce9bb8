/*
 * Tracks the channel screen's initialization as a single State value. Callers move it forward with
 * the on* methods and query it with couldInitilize and isInitilized.
 */
package com.ixnevio.azubutv.screens.channel;

import com.ixnevio.azubutv.screens.channel.view.ChannelScreen;

public class ChannelInitializationManager {

    private static final String TAG = ChannelInitializationManager.class.getSimpleName();
    private ChannelScreen channelScreen;
    private State state;

    public ChannelInitializationManager(ChannelScreen channelScreen) {
        this.channelScreen = channelScreen;
        state = State.UNNITILIZED;
    }

    /**
     * True only when UNNITILIZED or INITILIZED, and false while preparing, initializing or
     * cleaning.
     */
    public boolean couldInitilize() {

        if (state == State.UNNITILIZED || state == State.INITILIZED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Transitions are not checked against the current state, so any state can move to any other.
     * The guard only skips assigning an equal value.
     */
    public void onPrepareInitialization() {
        if (state != State.PREPARING_INITIALIZATION) {
            state = State.PREPARING_INITIALIZATION;
        }
    }

    public void onStartInitilizing() {
        if (state != State.INITILIZING) {
            state = State.INITILIZING;
        }
    }

    public void onInitilized() {
        if (state != State.INITILIZED) {
            state = State.INITILIZED;
        }
    }

    public void onStartCleaning() {
        if (state != State.CLEANING) {
            state = State.CLEANING;
        }
    }

    /**
     * Returning to UNNITILIZED makes couldInitilize true again.
     */
    public void onClean() {
        if (state != State.UNNITILIZED) {
            state = State.UNNITILIZED;
        }
    }

    public boolean isInitilized() {
        if (state == State.INITILIZED) {
            return true;
        } else {
            return false;
        }
    }

    public enum State {
        UNNITILIZED, PREPARING_INITIALIZATION, INITILIZING, INITILIZED, CLEANING
    }

}
