package com.syledor.tapatalkpro.chat.request;

/**
 * Hears that a room's moderators were asked for.
 */
public interface RoomModeratorCallback {
}
