/*
 * Immutable add-on read from JSON, with the capabilities_url property mapped to a camel-case
 * field.
 */
package com.atlassian.hipchat.api.addons;

import java.net.URI;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An installed add-on.
 */
public class GetAddonResult
{
    private final String id;
    private final URI capabilitiesUrl;
    private final boolean enabled;

    /**
     * A missing enabled property arrives as false, since a primitive cannot hold null.
     */
    @JsonCreator
    public GetAddonResult(@JsonProperty("id") String id, @JsonProperty("capabilities_url") URI capabilitiesUrl,
            @JsonProperty("enabled") boolean enabled)
    {
        this.id = id;
        this.capabilitiesUrl = capabilitiesUrl;
        this.enabled = enabled;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Named so that writing produces capabilities_url, the name the creator reads, instead of the
     * default capabilitiesUrl.
     */
    @JsonProperty("capabilities_url")
    public URI getCapabilitiesUrl()
    {
        return capabilitiesUrl;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
