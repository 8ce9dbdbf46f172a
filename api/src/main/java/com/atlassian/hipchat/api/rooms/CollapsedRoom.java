/*
 * A room with its id, name and links, read from JSON and compared by value; ExpandedRoom extends
 * it with more fields.
 */
package com.atlassian.hipchat.api.rooms;

import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A room as the room list gives it. A list may hold expanded rooms, whose other fields are passed over
 * when it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollapsedRoom
{
    private final String id;
    private final String name;
    private final Map<String, String> links;

    @JsonCreator
    public CollapsedRoom(@JsonProperty("id") String id, @JsonProperty("name") String name,
            @JsonProperty("links") Map<String, String> links)
    {
        this.id = id;
        this.name = name;
        this.links = links;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Map<String, String> getLinks()
    {
        return links;
    }

    @Override
    public boolean equals(Object o)
    {
        // Requires the exact same class, so a CollapsedRoom never equals an ExpandedRoom with the
        // same id, name and links, and equals stays symmetric across the two.
        if (o == null || o.getClass() != getClass())
        {
            return false;
        }
        CollapsedRoom that = (CollapsedRoom) o;
        // Each field may be null and goes through Objects.equals. The links maps compare by their
        // entries.
        return Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(links, that.links);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, name, links);
    }
}
