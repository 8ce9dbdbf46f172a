/*
 * Serves GET v2/user/{id_or_email}. It looks the user up through the users service of the
 * HipChatAPI resolved from auth_token and returns the claimed Result as JSON.
 */
package com.atlassian.hipchat.testing.server.rest;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.users.User;
import com.atlassian.hipchat.testing.server.ServerUtil;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("v2/user")
public class Users {

    private Function<String,HipChatAPI> hipChatAPI;

    public Users(Function<String,HipChatAPI> hipChatAPI) {
        // A null supplier fails at construction with NullPointerException instead of on the first
        // request.
        this.hipChatAPI = Preconditions.checkNotNull(hipChatAPI);
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{id_or_email}")
    public Response view(@QueryParam("auth_token") @DefaultValue("") final String authToken, @PathParam("id_or_email") final String idOrEmail) {
        // The path value may be an id or an email address and is passed through unchanged for the
        // service to interpret.
        final Result<User> user =
                hipChatAPI.apply(authToken)
                        .users()
                        .getUser(idOrEmail)
                        .claim();
        return ServerUtil.contentResponse(user);
    }

}
