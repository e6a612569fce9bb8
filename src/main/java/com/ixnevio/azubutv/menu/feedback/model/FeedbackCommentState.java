/*
 * States of the feedback comment: sendable, cooling down, or in flight.
 */
package com.ixnevio.azubutv.menu.feedback.model;

public enum FeedbackCommentState {

    READY, COOLDOWN, SENDING
}
