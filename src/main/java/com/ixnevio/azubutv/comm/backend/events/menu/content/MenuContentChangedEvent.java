package com.ixnevio.azubutv.comm.backend.events.menu.content;

import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;

/**
 * Something with menu has changed (useful for menu which caches rendered elements or some states).
 * Generally, it can mean that user changed anything significant in whole structure or general content
 * but particular subevent less likely means that anything outside its own content changed.
 * E.g. user signed in = anything may be changed, whole menu can be cleared and created again
 * with other items. On the other hand, MenuHighlightingChangedEvent does not change anything outside
 * the particular item, so only its interface needs to be repainted.
 */
public class MenuContentChangedEvent extends DataChangedEvent {
}
