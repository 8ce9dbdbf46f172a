/*
 * Exposes v2/oauth token endpoints that delegate to the sessions service of the HipChatAPI
 * resolved from the auth_token query value. Each endpoint blocks on claim() and returns the Result
 * as JSON through ServerUtil.
 */
package com.atlassian.hipchat.testing.server.rest;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.session.GenerateTokenResult;
import com.atlassian.hipchat.api.session.SessionResult;
import com.atlassian.hipchat.testing.server.ServerUtil;
import com.google.common.base.Function;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("v2/oauth")
public class OAuth {

    /**
     * Called per request with the token, which defaults to the empty string.
     */
    private final Function<String,HipChatAPI> apiSupplier;

    public OAuth(Function<String, HipChatAPI> apiSupplier) {
        this.apiSupplier = apiSupplier;
    }


    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @POST @Path("/token")
    public Response token(@QueryParam("auth_token") @DefaultValue("") final String authToken) {
        // The form body is declared but never read. Only the auth_token query value is used to
        // issue a client-credentials token.
        final Result<GenerateTokenResult> tokenResult =
                apiSupplier.apply(authToken).sessions().generateClientCredentialsToken().claim();
        return ServerUtil.contentResponse(tokenResult);
    }

    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @GET @Path("/token/{sessionId}")
    public Response getSessionToken(@QueryParam("auth_token") @DefaultValue("") final String authToken,
                                    @PathParam("sessionId") final String sessionId) {
        // The session id is taken from the path and passed unchanged to getSession.
        final Result<SessionResult> tokenResult =
                apiSupplier.apply(authToken).sessions().getSession(sessionId).claim();
        return ServerUtil.contentResponse(tokenResult);
    }


}
