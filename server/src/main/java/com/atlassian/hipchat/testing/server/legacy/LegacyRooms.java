/*
 * Adapts the older v1 room API onto HipChatAPI room calls, reading its inputs from form fields and
 * query parameters. Each request turns its auth_token into a HipChatAPI through the supplied
 * function and blocks on the returned promise with claim(). It then converts the Result into an
 * HTTP response, through ServerUtil or directly. The list endpoint wraps the expanded rooms in
 * RoomsResult so that the JSON body has a top-level "rooms" array.
 */
package com.atlassian.hipchat.testing.server.legacy;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.MessageFormat;
import com.atlassian.hipchat.api.ResourceMapper;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.rooms.AllRoomsResult;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;
import com.atlassian.hipchat.api.rooms.MessageBgColor;
import com.atlassian.hipchat.testing.server.ServerUtil;
import com.google.common.base.Function;

import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.codehaus.jackson.annotate.JsonProperty;

@Path("v1/rooms")
public class LegacyRooms {

    /**
     * Called once per request with that request's auth token, which defaults to the empty string
     * when absent.
     */
    private Function<String,HipChatAPI> apiSupplier;

    public LegacyRooms(Function<String, HipChatAPI> apiSupplier) {
        this.apiSupplier = apiSupplier;
    }

    @SuppressWarnings("unused")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @Path("message")
    @POST
    public Response message(@FormParam("room_id") final String roomId,
            @FormParam("from") final String from,
            @FormParam("message") final String message,
            @FormParam("message_format") @DefaultValue("html") final String messageFormat,
            @FormParam("notify") @DefaultValue("0") final int notify,
            @FormParam("color") @DefaultValue("yellow") final String color,
            @FormParam("format") @DefaultValue("json") final String format,
            @QueryParam("auth_token") @DefaultValue("")  final String authToken) {

        // claim() blocks until the send completes. The v1 form has no card or attach-to fields, so
        // both are passed as null. notify is true only for exactly 1: both 0 and 2 send false.
        final Result<Void> sendResult = apiSupplier.apply(authToken).rooms().sendMessage(
                roomId,
                message,
                MessageFormat.fromJson(messageFormat),
                MessageBgColor.fromJson(color),
                null, null,
                notify == 1
        ).claim();

        // The body is dropped and only the Result's outcome shapes the response.
        return ServerUtil.noContentResponse(sendResult);
    }

    @Path("list")
    @Produces(MediaType.APPLICATION_JSON)
    @GET
    public Response list(@QueryParam("auth_token") @DefaultValue("") final String authToken) {

        // The query is fixed: private rooms are included, archived rooms are excluded, and at most
        // 100 rooms are fetched starting at index 1. Callers cannot page.
        final Result<AllRoomsResult> allRoomsResult =
                apiSupplier.apply(authToken).rooms().getAllRooms().includePrivate(true).includeArchived(false).maxResults(100).startIndex(1).build().claim();
        // A failed Result is returned before success() is read, so the mapping below only runs on
        // success.
        if (!allRoomsResult.isSuccess()) {
            return ServerUtil.contentResponse(allRoomsResult);
        }

        // Each room is expanded through ResourceMapper.expandAll before serialisation.
        final List<ExpandedRoom> expandedRooms = allRoomsResult.success().getRooms().stream()
                .map(ResourceMapper.expandAll())
                .collect(Collectors.toList());

        return Response.ok(new RoomsResult(expandedRooms)).build();
    }

    /**
     * Exists only to give the JSON output its "rooms" key.
     */
    private static class RoomsResult {
        private List<ExpandedRoom> rooms;

        public RoomsResult(List<ExpandedRoom> rooms) {
            this.rooms = rooms;
        }

        @JsonProperty("rooms")
        public List<ExpandedRoom> getRooms() {
            return rooms;
        }
    }


}
