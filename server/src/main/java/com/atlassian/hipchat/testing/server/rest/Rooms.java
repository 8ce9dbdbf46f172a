/*
 * Serves v2/room endpoints for listing, fetching, notifying and creating rooms. Each request
 * resolves a HipChatAPI from its auth_token, calls the rooms service, blocks with claim() and
 * converts the Result through ServerUtil. Calls that return a value become content responses, and
 * sendMessage becomes a no-content response. Request bodies are bound from JSON to RoomMessage or
 * NewRoom before the service call.
 */
package com.atlassian.hipchat.testing.server.rest;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.rooms.AllRoomsResult;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;
import com.atlassian.hipchat.api.rooms.impl.DefaultRoomService;
import com.atlassian.hipchat.api.rooms.impl.NewRoom;
import com.atlassian.hipchat.testing.server.ServerUtil;
import com.google.common.base.Function;

import io.atlassian.fugue.Option;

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

@Path("v2/room")
public class Rooms {


    /**
     * Maps a per-request auth token to the API instance.
     */
    private Function<String,HipChatAPI> hipChatAPI;

    public Rooms(Function<String, HipChatAPI> hipChatAPI) {
        this.hipChatAPI = hipChatAPI;
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response rooms(@QueryParam("auth_token") @DefaultValue("") final String authToken,
                          @QueryParam("start-index") @DefaultValue("0") final int startIndex,
                          @QueryParam("max-results") @DefaultValue("100") final int maxResults,
                          @QueryParam("include-private") @DefaultValue("100") final boolean includePrivate,
                          @QueryParam("include-archived") @DefaultValue("100") final boolean includeArchived) {

        // Every query value is handed to the builder unchanged, and build() must come last, after
        // all options are set.
        final Result<AllRoomsResult> results =
                hipChatAPI.apply(authToken)
                        .rooms()
                        .getAllRooms()
                        .startIndex(startIndex)
                        .maxResults(maxResults)
                        .includePrivate(includePrivate)
                        .includeArchived(includeArchived)
                        .build()
                        .claim();

        return ServerUtil.contentResponse(results);

    }

    @GET
    @Path("/{id_or_name}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response room(@QueryParam("auth_token") @DefaultValue("") final String authToken,
                              @PathParam("id_or_name") final String id) {
        // The path segment may be an id or a name and is passed as-is, so the service decides how
        // to resolve it.
        final Result<ExpandedRoom> expandedRoom =
                hipChatAPI.apply(authToken)
                        .rooms()
                        .getRoom(id)
                        .claim();
        return ServerUtil.contentResponse(expandedRoom);
    }

    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @POST @Path("/{id_or_name}/notification")
    public Response notification(@QueryParam("auth_token") @DefaultValue("") String authToken, @PathParam("id_or_name") String roomId, DefaultRoomService.RoomMessage roomMessage) {
        // Every RoomMessage field is forwarded, including card and attach-to. A missing body
        // leaves roomMessage null and fails on the first getter.
        final Result<Void> response =
                hipChatAPI.apply(authToken)
                        .rooms()
                        .sendMessage(
                                roomId,
                                roomMessage.getMessage(),
                                roomMessage.getFormat(),
                                roomMessage.getColor(),
                                roomMessage.getCard(),
                                roomMessage.getAttachTo(),
                                roomMessage.getNotify()
                        ).claim();
        return ServerUtil.noContentResponse(response);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response createRoom(@QueryParam("auth_token") @DefaultValue("") String authToken, NewRoom newRoom) {
        // A null topic becomes Option.none() through Option.option. Guest access and privacy are
        // always wrapped with Option.some, so they are always supplied.
        final Result<ExpandedRoom> results =
               hipChatAPI.apply(authToken)
                       .rooms()
                       .createRoom(
                               newRoom.getName(),
                               newRoom.getOwnerUserOrId(),
                               Option.option(newRoom.getTopic()),
                               Option.some(newRoom.isGuestAccess()),
                               Option.some(newRoom.getPrivacy())
                       ).claim();
        return ServerUtil.contentResponse(results);
    }

}
