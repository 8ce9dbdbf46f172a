/*
 * Immutable group read from JSON through its creator, with each argument bound to the property of
 * the same name. It implements ExpandedGroup directly, so its expanded form is the object itself.
 * The nested Plan pairs a numeric id with a PlanType, whose own creator turns the type string into
 * a constant.
 */
package com.atlassian.hipchat.api.groups.impl;

import com.atlassian.hipchat.api.groups.ExpandedGroup;
import com.atlassian.hipchat.api.groups.PlanType;
import com.atlassian.hipchat.api.users.User;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class Group implements ExpandedGroup
{
    private final String id;
    private final String name;
    private final String domain;
    private final String subdomain;
    private final Plan plan;
    private final User owner;
    private final Map<String, String> links;

    /**
     * Properties missing from the JSON leave their fields null. The links map is stored as given,
     * not copied.
     */
    @JsonCreator
    public Group(@JsonProperty("id") String id, @JsonProperty("name") String name,
            @JsonProperty("domain") String domain, @JsonProperty("subdomain") String subdomain,
            @JsonProperty("plan") Plan plan, @JsonProperty("owner") User owner,
            @JsonProperty("links") Map<String, String> links)
    {
        this.id = id;
        this.name = name;
        this.domain = domain;
        this.subdomain = subdomain;
        this.plan = plan;
        this.owner = owner;
        this.links = links;
    }

    /**
     * Returns this rather than a copy, since the group already holds every field.
     */
    public ExpandedGroup expanded()
    {
        return this;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getDomain()
    {
        return domain;
    }

    @Override
    public String getSubdomain()
    {
        return subdomain;
    }

    @Override
    public Plan getPlan()
    {
        return plan;
    }

    @Override
    public User getOwner()
    {
        return owner;
    }

    @Override
    public Map<String, String> getLinks()
    {
        // Returns the same map instance the creator received, so changes made to it show through.
        return links;
    }

    public static class Plan
    {
        private final int id;
        private final PlanType type;

        /**
         * A missing id becomes 0 because it is an int. The type goes through PlanType's creator,
         * so an unrecognised string becomes UNKNOWN.
         */
        @JsonCreator
        public Plan(@JsonProperty("id") int id, @JsonProperty("type") PlanType type)
        {
            this.id = id;
            this.type = type;
        }

        public int getId()
        {
            return id;
        }

        public PlanType getType()
        {
            return type;
        }
    }
}
