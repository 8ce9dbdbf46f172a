package com.atlassian.hipchat.api;

/**
 * The scopes an access token can be granted, each with its name on the wire.
 */
public enum HipChatScope
{
    AdminGroup("admin_group"),
    AdminRoom("admin_room"),
    ManageRooms("manage_rooms"),
    SendMessage("send_message"),
    SendNotification("send_notification"),
    ViewGroup("view_group"),
    ViewMessages("view_messages");

    public static final HipChatScope[] EMPTY_SCOPES_ARRAY = new HipChatScope[0];

    private final String scopeName;

    HipChatScope(String scopeName)
    {
        this.scopeName = scopeName;
    }

    public String getScopeName()
    {
        return scopeName;
    }
}
