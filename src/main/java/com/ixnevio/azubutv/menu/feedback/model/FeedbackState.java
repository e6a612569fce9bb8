/*
 * Three feedback states with the same values as the rate and comment state enums.
 */
package com.ixnevio.azubutv.menu.feedback.model;

public enum FeedbackState {

    READY, COOLDOWN, SENDING
}
