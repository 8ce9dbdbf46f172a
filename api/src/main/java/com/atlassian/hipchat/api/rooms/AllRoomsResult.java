/*
 * One page of the room list read from JSON. The rooms come from the items property, along with the
 * page's start index, size limit and links.
 */
package com.atlassian.hipchat.api.rooms;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One page of the room list.
 */
public class AllRoomsResult
{
    private final List<CollapsedRoom> rooms;
    private final int startIndex;
    private final int maxResults;
    private final Map<String, String> links;

    /**
     * Each item is read as a CollapsedRoom. A missing startIndex or maxResults becomes 0.
     */
    @JsonCreator
    public AllRoomsResult(@JsonProperty("items") List<CollapsedRoom> rooms,
            @JsonProperty("startIndex") int startIndex,
            @JsonProperty("maxResults") int maxResults,
            @JsonProperty("links") Map<String, String> links)
    {
        this.rooms = rooms;
        this.startIndex = startIndex;
        this.maxResults = maxResults;
        this.links = links;
    }

    /**
     * Named so that writing the result uses items, the name the creator reads, rather than rooms.
     */
    @JsonProperty("items")
    public List<CollapsedRoom> getRooms()
    {
        return rooms;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public int getMaxResults()
    {
        return maxResults;
    }

    public Map<String, String> getLinks()
    {
        return links;
    }
}
