/*
 * Empty AbEvent subtype; listeners match it by class, not by content.
 */
package com.ixnevio.azubutv.widgets.actionbar.events;

public class AbSearchButtonClickEvent extends AbEvent {
}
