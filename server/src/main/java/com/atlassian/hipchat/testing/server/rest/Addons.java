/*
 * Exposes v2/addon endpoints. get and update resolve a HipChatAPI from the auth_token query value,
 * block on the addons service call, and map the Result through ServerUtil. The two link endpoints
 * never call the API and return canned responses.
 */
package com.atlassian.hipchat.testing.server.rest;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.addons.CreateAddonLinkResult;
import com.atlassian.hipchat.api.addons.GetAddonResult;
import com.atlassian.hipchat.api.addons.UpdateAddonRequest;
import com.atlassian.hipchat.testing.server.ServerUtil;
import com.google.common.base.Function;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("v2/addon")
public class Addons {

    /**
     * Maps a per-request auth token to the API instance.
     */
    private Function<String,HipChatAPI> hipChatAPI;

    public Addons(Function<String, HipChatAPI> hipChatAPI) {
        this.hipChatAPI = hipChatAPI;
    }

    @Path("/{id}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response get(@PathParam("id") String id, @QueryParam("auth_token") String authToken) {

        // auth_token has no default here, so a request without it passes null to the function.
        final Result<GetAddonResult> result = hipChatAPI.apply(authToken).addons().getAddon(id).claim();
        return ServerUtil.contentResponse(result);

    }

    @Path("/{id}")
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    public Response update(@PathParam("id") String id, UpdateAddonRequest updateRequest, @QueryParam("auth_token") String authToken) {

        // Any exception is rethrown with the id attached, including the NullPointerException
        // raised when the request has no body and updateRequest is null.
        try {
            final Result<Void> result = hipChatAPI.apply(authToken).addons().updateAddon(id, updateRequest.getCapabilitiesUrl(), updateRequest.isEnabled()).claim();
            return ServerUtil.noContentResponse(result);
        } catch (Exception e) {
            throw new RuntimeException("Error calling PUT v2/addon/{id} id = " + id, e);
        }

    }

    @Path("/link")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response createLink() {
        // Always returns the fixed link id "1234".
        final Result<CreateAddonLinkResult> result = Result.success(new CreateAddonLinkResult("1234"));
        return ServerUtil.contentResponse(result);
    }

    @Path("/link/{id}")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLink(@PathParam("id") String id) {
        // Always 304, whatever the id.
        return Response.notModified().build();
    }

}
