/*
 * Holds a token response, with each field read through its JSON name. Every getter except getScope
 * carries the same name as the constructor, and getScope relies on its bean name "scope", so all
 * seven fields survive being written and read again.
 */
package com.atlassian.hipchat.api.session;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The server's answer to a token request.
 */
public class GenerateTokenResult
{
    private final String accessToken;
    /**
     * This field is read from and written as expires_in, and the class does no unit conversion on
     * it.
     */
    private final long expires;
    private final String groupId;
    private final String groupName;
    private final String scope;
    private final String tokenType;
    private final String refreshToken;

    /**
     * Each constructor parameter is bound by name, so the order of the JSON fields does not
     * matter. A field missing from the JSON leaves its String parameter null.
     */
    @JsonCreator
    public GenerateTokenResult(@JsonProperty("access_token") String accessToken,
            @JsonProperty("expires_in") long expires,
            @JsonProperty("group_id") String groupId,
            @JsonProperty("group_name") String groupName,
            @JsonProperty("scope") String scope,
            @JsonProperty("token_type") String tokenType,
            @JsonProperty("refresh_token") String refreshToken)
    {
        this.accessToken = accessToken;
        this.expires = expires;
        this.groupId = groupId;
        this.groupName = groupName;
        this.scope = scope;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
    }

    @JsonProperty("access_token")
    public String getAccessToken()
    {
        return accessToken;
    }

    /**
     * The annotation keeps the written name as expires_in; the bean name would be "expires", which
     * the constructor does not read.
     */
    @JsonProperty("expires_in")
    public long getExpires()
    {
        return expires;
    }

    @JsonProperty("group_id")
    public String getGroupId()
    {
        return groupId;
    }

    @JsonProperty("group_name")
    public String getGroupName()
    {
        return groupName;
    }

    public String getScope()
    {
        return scope;
    }

    @JsonProperty("token_type")
    public String getTokenType()
    {
        return tokenType;
    }

    @JsonProperty("refresh_token")
    public String getRefreshToken()
    {
        return refreshToken;
    }
}
