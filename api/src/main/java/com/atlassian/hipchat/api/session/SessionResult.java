/*
 * Holds the details of an access token's session: the owning user, the token, its expiry, the
 * client id and the granted scopes. The owner is read into the nested Owner type, which passes its
 * four fields to User. The client id and access token are written under the same snake_case names
 * the constructor reads.
 */
package com.atlassian.hipchat.api.session;

import com.atlassian.hipchat.api.users.User;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An access token's session: who owns it and what it may do.
 */
public class SessionResult
{
    private final Owner owner;
    private final String accessToken;
    /**
     * This value is bound to "expires", unlike GenerateTokenResult, which reads "expires_in".
     */
    private final long expires;
    private final String clientId;
    /**
     * getScopes returns this same array, so any change a caller makes to it also shows in this
     * object.
     */
    private final String[] scopes;

    @JsonCreator
    public SessionResult(@JsonProperty("owner") Owner owner,
            @JsonProperty("access_token") String accessToken,
            @JsonProperty("expires") long expires,
            @JsonProperty("client_id") String clientId,
            @JsonProperty("scopes") String[] scopes)
    {
        this.owner = owner;
        this.accessToken = accessToken;
        this.expires = expires;
        this.clientId = clientId;
        this.scopes = scopes;
    }

    public Owner getOwner()
    {
        return owner;
    }

    @JsonProperty("access_token")
    public String getAccessToken()
    {
        return accessToken;
    }

    public long getExpires()
    {
        return expires;
    }

    @JsonProperty("client_id")
    public String getClientId()
    {
        return clientId;
    }

    public String[] getScopes()
    {
        return scopes;
    }

    /**
     * The user who owns the session.
     */
    public static class Owner extends User
    {
        /**
         * Constructors are not inherited, so Owner needs its own JsonCreator for Jackson to build
         * it. Because User.equals tests instanceof User, an Owner and a User with the same four
         * fields compare equal in both directions.
         */
        @JsonCreator
        public Owner(@JsonProperty("id") String id, @JsonProperty("mention_name") String mentionName,
                @JsonProperty("name") String name, @JsonProperty("links") Map<String, String> links)
        {
            super(id, mentionName, name, links);
        }
    }
}
