/*
 * Room that adds privacy and owner to the collapsed fields; ResourceMapper.expandAll builds one
 * with both set to null from a collapsed room.
 */
package com.atlassian.hipchat.api.rooms;

import com.atlassian.hipchat.api.users.User;

import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A room with its privacy and owner.
 */
public class ExpandedRoom extends CollapsedRoom
{
    private final RoomPrivacy privacy;
    private final User owner;

    @JsonCreator
    public ExpandedRoom(@JsonProperty("id") String id, @JsonProperty("name") String name,
            @JsonProperty("links") Map<String, String> links, @JsonProperty("privacy") RoomPrivacy privacy,
            @JsonProperty("owner") User owner)
    {
        super(id, name, links);
        this.privacy = privacy;
        this.owner = owner;
    }

    public RoomPrivacy getPrivacy()
    {
        return privacy;
    }

    public User getOwner()
    {
        return owner;
    }

    @Override
    public boolean equals(Object o)
    {
        // The cast is reached only after super.equals has confirmed the exact class, so it cannot
        // fail. privacy is compared by identity.
        return super.equals(o) && privacy == ((ExpandedRoom) o).privacy && Objects.equals(owner, ((ExpandedRoom) o).owner);
    }

    @Override
    public int hashCode()
    {
        // Mixes the parent's hash with the two new fields, so equal rooms keep equal hashes.
        return Objects.hash(super.hashCode(), privacy, owner);
    }
}
