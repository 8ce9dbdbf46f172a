/*
 * Holds the fields of a room-creation request and maps them to the snake_case JSON names used on
 * the wire. The constructor reads those names, and the annotated getters write the same names, so
 * the JSON shape is the same in both directions.
 */
package com.atlassian.hipchat.api.rooms.impl;

import com.atlassian.hipchat.api.rooms.RoomPrivacy;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The body of a request that creates a room.
 */
public class NewRoom
{
    private final String name;
    private final String ownerUserOrId;
    private final String topic;
    private final boolean guestAccess;
    private final RoomPrivacy privacy;

    /**
     * The owner and guest-access names on the constructor are repeated on their getters. Without
     * that, the bean names ownerUserOrId and guestAccess would be written in place of the names
     * the constructor reads.
     */
    @JsonCreator
    public NewRoom(@JsonProperty("name") String name,
            @JsonProperty("owner_user_id") String ownerUserOrId,
            @JsonProperty("topic") String topic,
            @JsonProperty("guest_access") boolean guestAccess,
            @JsonProperty("privacy") RoomPrivacy privacy)
    {
        this.name = name;
        this.ownerUserOrId = ownerUserOrId;
        this.topic = topic;
        this.guestAccess = guestAccess;
        // The privacy value is written through RoomPrivacy.toJson, for example PUBLIC becomes
        // "public".
        this.privacy = privacy;
    }

    public String getName()
    {
        return name;
    }

    @JsonProperty("owner_user_id")
    public String getOwnerUserOrId()
    {
        return ownerUserOrId;
    }

    public String getTopic()
    {
        return topic;
    }

    @JsonProperty("guest_access")
    public boolean isGuestAccess()
    {
        return guestAccess;
    }

    public RoomPrivacy getPrivacy()
    {
        return privacy;
    }
}
