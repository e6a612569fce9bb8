package com.ixnevio.azubutv.comm.backend.events.feedback;

/**
 * Superclass for other feedback events.
 */
public class FeedbackEvent {
}
