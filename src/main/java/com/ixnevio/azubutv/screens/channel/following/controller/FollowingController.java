/*
 * Single-callback interface through which a user click reaches an implementer.
 */
package com.ixnevio.azubutv.screens.channel.following.controller;

public interface FollowingController {

    void onUserClick();

}
