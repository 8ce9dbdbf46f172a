/*
 * Holds the id that JSON deserialisation reads from the id property of an add-on link response.
 */
package com.atlassian.hipchat.api.addons;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class CreateAddonLinkResult
{
    private final String id;

    @JsonCreator
    public CreateAddonLinkResult(@JsonProperty("id") String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
