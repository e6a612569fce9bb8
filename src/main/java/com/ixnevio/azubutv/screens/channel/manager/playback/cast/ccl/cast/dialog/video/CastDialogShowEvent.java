package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video;

/**
 * Posted when the cast controller dialog is shown. Carries no data.
 */
public class CastDialogShowEvent {
}
