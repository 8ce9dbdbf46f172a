package com.atlassian.hipchat.api.session;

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
    private final long expires;
    private final String clientId;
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

    public static class Owner
    {
        private final String id;
        private final String mentionName;
        private final String name;
        private final Map<String, String> links;

        @JsonCreator
        public Owner(@JsonProperty("id") String id, @JsonProperty("mention_name") String mentionName,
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
    }
}
