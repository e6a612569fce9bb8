package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video;

/**
 * Posted when the cast controller dialog goes away. Carries no data.
 */
public class CastDialogHideEvent {
}
