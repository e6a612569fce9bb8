/*
 * Callbacks for reacting to a draggable view maximizing, minimizing, moving right or starting
 * vertical drags, with separate preparation and completion hooks.
 */
package com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view;

public interface DraggableListener {

    void onMaximized();

    void onMaximizedCompleted();

    void onMinimized();

    void onMinimizedCompleted();

    void onMoveToRight();

    void onPrepareToMaximize();

    void onPrepareToMinimize();

    void onMovingUpStarted();

    void onMovingDownStarted();

}
