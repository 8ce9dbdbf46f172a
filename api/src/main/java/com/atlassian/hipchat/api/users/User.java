/*
 * Holds a user's id, mention name, name and links, which are read from and written to JSON. It
 * gives value equality over all four fields, so a user read back from the server can be compared
 * with assertEquals.
 */
package com.atlassian.hipchat.api.users;

import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class User
{
    private final String id;
    private final String mentionName;
    private final String name;
    private final Map<String, String> links;

    @JsonCreator
    public User(@JsonProperty("id") String id, @JsonProperty("mention_name") String mentionName,
            @JsonProperty("name") String name, @JsonProperty("links") Map<String, String> links)
    {
        this.id = id;
        this.mentionName = mentionName;
        this.name = name;
        this.links = links;
    }

    public String getId()
    {
        return id;
    }

    @JsonProperty("mention_name")
    public String getMentionName()
    {
        return mentionName;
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
        // This test is false for null, and it accepts subclasses such as SessionResult.Owner, so
        // equal field values are all that equality requires.
        if (!(o instanceof User))
        {
            return false;
        }
        User that = (User) o;
        // The links are compared with Map.equals, so two maps of different classes that hold the
        // same entries count as equal.
        return Objects.equals(id, that.id) && Objects.equals(mentionName, that.mentionName)
                && Objects.equals(name, that.name) && Objects.equals(links, that.links);
    }

    @Override
    public int hashCode()
    {
        // This hash uses the same four fields as equals, so equal users always hash alike.
        return Objects.hash(id, mentionName, name, links);
    }
}
