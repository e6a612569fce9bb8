package com.ixnevio.azubutv.menu.feedback.view;

/**
 * Signals a need to scroll feedback form to visible area.
 */
public class RequestAdjustScrollToFeedbackFormEvent {
}
