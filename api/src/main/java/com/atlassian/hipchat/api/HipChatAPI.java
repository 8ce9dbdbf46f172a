/*
 * Groups the API's services by area; a caller picks an accessor and makes its calls through the
 * service it returns.
 */
package com.atlassian.hipchat.api;

import com.atlassian.hipchat.api.addons.AddonService;
import com.atlassian.hipchat.api.capabilities.CapabilitiesService;
import com.atlassian.hipchat.api.groups.GroupService;
import com.atlassian.hipchat.api.rooms.RoomService;
import com.atlassian.hipchat.api.session.SessionService;
import com.atlassian.hipchat.api.users.UserService;

/**
 * The services of the chat server's REST API.
 */
public interface HipChatAPI
{
    RoomService rooms();

    SessionService sessions();

    AddonService addons();

    GroupService groups();

    UserService users();

    CapabilitiesService capabilities();
}
