/*
 * Serves GET v2/group/{id}. It asks the groups service for the group with an empty second option
 * and maps the claimed Result to a JSON response.
 */
package com.atlassian.hipchat.testing.server.rest;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.groups.ExpandedGroup;
import com.atlassian.hipchat.testing.server.ServerUtil;
import com.google.common.base.Function;

import io.atlassian.fugue.Option;
import io.atlassian.util.concurrent.Promise;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("v2/group")
public class Groups {

    private Function<String,HipChatAPI> hipChatAPI;

    public Groups(Function<String, HipChatAPI> hipChatAPI) {
        this.hipChatAPI = hipChatAPI;
    }

    @Path("/{id}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@PathParam("id") String id, @QueryParam("auth_token") String authToken) {

        // Option.none() leaves the optional argument unset.
        final Promise<Result<ExpandedGroup>> group = hipChatAPI.apply(authToken).groups().getGroup(id, Option.none());
        // A null promise from the service is turned into 404 before claim() would fail on it.
        if (group == null) {
            return Response.status(404).build();
        }

        return ServerUtil.contentResponse(group.claim());

    }

}
