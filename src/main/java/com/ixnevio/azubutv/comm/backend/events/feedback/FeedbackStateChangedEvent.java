package com.ixnevio.azubutv.comm.backend.events.feedback;

/**
 * Feedback state has been changed.
 */
public class FeedbackStateChangedEvent extends FeedbackEvent {
}
