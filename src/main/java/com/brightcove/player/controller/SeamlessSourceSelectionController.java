/*
 * Keeps all behaviour of DefaultSourceSelectionController and overrides only the minimum HLS
 * version hook, which returns 10.
 */
package com.brightcove.player.controller;

import com.brightcove.player.event.EventEmitter;

public class SeamlessSourceSelectionController extends DefaultSourceSelectionController {

    public SeamlessSourceSelectionController(EventEmitter eventEmitter) {
        super(eventEmitter);
    }

    @Override
    int getMinimumHLSVersion() {
        return 10;
    }
}
