/*
 * Holds an add-on's OAuth2 redirection URI with value equality, so two consumers with the same
 * URI, or both with null, are equal.
 */
package com.atlassian.hipchat.api.connect.descriptor;

import java.net.URI;
import java.util.Objects;

public class OAuth2Consumer
{
    private final URI redirectionUrl;

    public OAuth2Consumer(URI redirectionUrl)
    {
        this.redirectionUrl = redirectionUrl;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof OAuth2Consumer && Objects.equals(redirectionUrl, ((OAuth2Consumer) o).redirectionUrl);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(redirectionUrl);
    }
}
