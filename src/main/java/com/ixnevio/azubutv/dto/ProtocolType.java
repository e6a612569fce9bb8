package com.ixnevio.azubutv.dto;

/**
 * LinkDTO maps protocol_type strings onto these names exactly, so renaming a constant breaks
 * parsing.
 */
public enum ProtocolType {
	/**
	 * Real Time Messaging Protocol
	 */
	RTMP,
	/**
	 * HTTP Live Stream
	 */
	HLS,
	/**
	 * HyperText Transfer Protocol
	 */
	HTTP,
	/**
	 * Mobile protocol
	 */
	MOBILE,
	/**
	 * Audio Only protocol
	 */
	AUDIO_ONLY
}
