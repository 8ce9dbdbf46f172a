package com.atlassian.hipchat.api;

import com.atlassian.hipchat.api.rooms.CollapsedRoom;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;

import java.util.function.Function;

public class ResourceMapper
{
    /**
     * Keeps an expanded room as it is and expands a collapsed one with the fields it has.
     */
    public static Function<CollapsedRoom, ExpandedRoom> expandAll()
    {
        return room -> room instanceof ExpandedRoom
                ? (ExpandedRoom) room
                : new ExpandedRoom(room.getId(), room.getName(), room.getLinks(), null, null);
    }
}
