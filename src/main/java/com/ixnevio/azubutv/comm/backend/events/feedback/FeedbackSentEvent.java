package com.ixnevio.azubutv.comm.backend.events.feedback;

/**
 * Feedback has been sent.
 */
public class FeedbackSentEvent extends FeedbackEvent {
}
