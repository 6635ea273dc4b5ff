/*
 * Public mutable fields with no methods. The lastMsg fields together describe the room's latest
 * message, and all time fields are in milliseconds, so they can be compared directly.
 */
package com.syledor.tapatalkpro.chat;

/**
 * A room of the web API's room list; times are in ms.
 */
public class ChatRoomInfo {
    public String roomId;
    public String roomType;
    public String roomName;
    public long memberCount;
    public String roomLogo;
    public boolean isOwner;
    public String creatorId;
    public long createdTime;
    public int userRole;
    public boolean pushEnabled;
    public boolean canInvite;
    public boolean noName;
    public long readTime;
    public long joinTime;
    public String lastMsgUid;
    public String lastMsgUsername;
    public String lastMsgText;
    public int lastMsgType;
    public String lastMsgId;
    public long lastMsgTime;
}
