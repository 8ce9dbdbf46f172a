/*
 * Request body that writes capabilities_url and enabled; its creator can read it back from the
 * same JSON.
 */
package com.atlassian.hipchat.api.addons;

import java.net.URI;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The body of a request that updates an add-on.
 */
public class UpdateAddonRequest
{
    private final URI capabilitiesUrl;
    private final boolean enabled;

    @JsonCreator
    public UpdateAddonRequest(@JsonProperty("capabilities_url") URI capabilitiesUrl,
            @JsonProperty("enabled") boolean enabled)
    {
        this.capabilitiesUrl = capabilitiesUrl;
        this.enabled = enabled;
    }

    /**
     * Without this name the getter would be written as capabilitiesUrl, which the creator would
     * not read back.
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
