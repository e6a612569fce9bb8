package com.ixnevio.azubutv.comm.backend.events.feedback;

/**
 * Feedback sending has failed.
 */
public class FeedbackSendingFailedEvent extends FeedbackEvent {
}
