/*
 * Turns room calls into Jersey HTTP requests and maps the responses into Results. Each method asks
 * the routes for a Promise of the target URI, and once that URI arrives, it sends a GET or a POST
 * inside map. The shared mapper then turns the raw ClientResponse into a success of the named type
 * or an error. Request bodies are built as RoomMessage or NewRoom before the URI is known, and the
 * Jackson provider on the client writes them as JSON.
 */
package com.atlassian.hipchat.api.rooms.impl;

import com.atlassian.hipchat.api.DefaultClientResponseMapper;
import com.atlassian.hipchat.api.HipChatRoutesProvider.Routes;
import com.atlassian.hipchat.api.MessageFormat;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.cards.Card;
import com.atlassian.hipchat.api.rooms.AllRoomsResult;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;
import com.atlassian.hipchat.api.rooms.MessageBgColor;
import com.atlassian.hipchat.api.rooms.RoomPrivacy;
import com.atlassian.hipchat.api.rooms.RoomService;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import io.atlassian.fugue.Option;
import io.atlassian.util.concurrent.Promise;

import java.net.URI;

import javax.ws.rs.core.MediaType;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Calls the rooms part of the REST API with a Jersey client.
 */
public class DefaultRoomService implements RoomService
{
    /**
     * Builds each endpoint URI as a promise. The service only ever maps over these promises, so
     * the HTTP call waits until the URI has resolved.
     */
    private final Routes<?> routes;
    private final Client client;
    /**
     * Turns every ClientResponse, whatever its status, into a Result of the requested class.
     */
    private final DefaultClientResponseMapper mapper;

    public DefaultRoomService(Routes<?> routes, Client client, DefaultClientResponseMapper mapper)
    {
        this.routes = routes;
        this.client = client;
        this.mapper = mapper;
    }

    @Override
    public AllRoomsRequestBuilder getAllRooms()
    {
        return new AllRoomsRequestBuilder()
        {
            // Each option stays none until its setter runs, so build() passes on only the options
            // the caller actually set. This builder is new for each getAllRooms() call, so
            // separate requests never share settings.
            private Option<Integer> startIndex = Option.none();
            private Option<Integer> maxResults = Option.none();
            private Option<Boolean> includePrivate = Option.none();
            private Option<Boolean> includeArchived = Option.none();

            @Override
            public AllRoomsRequestBuilder startIndex(int startIndex)
            {
                this.startIndex = Option.some(startIndex);
                return this;
            }

            @Override
            public AllRoomsRequestBuilder maxResults(int maxResults)
            {
                this.maxResults = Option.some(maxResults);
                return this;
            }

            @Override
            public AllRoomsRequestBuilder includePrivate(boolean includePrivate)
            {
                this.includePrivate = Option.some(includePrivate);
                return this;
            }

            @Override
            public AllRoomsRequestBuilder includeArchived(boolean includeArchived)
            {
                this.includeArchived = Option.some(includeArchived);
                return this;
            }

            @Override
            public Promise<Result<AllRoomsResult>> build()
            {
                // The routes take includeArchived before includePrivate, which is the reverse of
                // the builder's setter order. Swapping these two arguments would send each flag
                // under the other's name.
                return routes.getAllRooms(startIndex, maxResults, includeArchived, includePrivate, Option.none())
                        .map(uri -> mapper.map(get(uri), AllRoomsResult.class));
            }
        };
    }

    @Override
    public Promise<Result<ExpandedRoom>> getRoom(String idOrName)
    {
        // The id or name goes straight to the routes. Whatever status comes back, including a 404
        // for an unknown room, reaches the mapper as an error Result rather than an exception.
        return routes.getRoom(idOrName).map(uri -> mapper.map(get(uri), ExpandedRoom.class));
    }

    @Override
    public Promise<Result<Void>> sendMessage(String roomIdOrName, String message, MessageFormat format, MessageBgColor color,
            Card card, String attachTo, Boolean notify)
    {
        // A null card or attachTo is passed through unchanged, so the body is written with those
        // fields as given.
        RoomMessage roomMessage = new RoomMessage(message, format, color, card, attachTo, notify);
        return routes.sendRoomNotification(roomIdOrName).map(uri -> mapper.map(post(uri, roomMessage), Void.class));
    }

    @Override
    public Promise<Result<ExpandedRoom>> createRoom(String name, String ownerUserOrId, Option<String> topic,
            Option<Boolean> guestAccess, Option<RoomPrivacy> privacy)
    {
        // The server's defaults for a new room: no guest access, public.
        NewRoom newRoom = new NewRoom(name, ownerUserOrId, topic.getOrNull(), guestAccess.getOrElse(false),
                privacy.getOrElse(RoomPrivacy.PUBLIC));
        // For example, createRoom("lobby", "1", some("topic"), none, none) posts the name "lobby",
        // the owner "1", the topic "topic", guest_access false and privacy "public", because
        // RoomPrivacy.toJson writes the constant name in lower case.
        return routes.createRoom().map(uri -> mapper.map(post(uri, newRoom), ExpandedRoom.class));
    }

    /**
     * Asking Jersey for a ClientResponse, rather than for an entity type, means a non-2xx status
     * does not throw. The status and body are therefore left for the mapper to judge.
     */
    private ClientResponse get(URI uri)
    {
        return client.resource(uri).accept(MediaType.APPLICATION_JSON_TYPE).get(ClientResponse.class);
    }

    /**
     * The body is sent as JSON and the answer is read back as JSON, and an error status is
     * returned as a response like any other.
     */
    private ClientResponse post(URI uri, Object body)
    {
        return client.resource(uri).accept(MediaType.APPLICATION_JSON_TYPE).type(MediaType.APPLICATION_JSON_TYPE)
                .post(ClientResponse.class, body);
    }

    /**
     * The body of a room notification.
     */
    public static class RoomMessage
    {
        private final String message;
        private final MessageFormat format;
        private final MessageBgColor color;
        private final Card card;
        private final String attachTo;
        private final Boolean notify;

        /**
         * The JSON names given here match the ones on the getters, so a RoomMessage that is
         * written and read back keeps all six fields. The getters without annotations use their
         * bean names: message, color, card and notify.
         */
        @JsonCreator
        public RoomMessage(@JsonProperty("message") String message,
                @JsonProperty("message_format") MessageFormat format,
                @JsonProperty("color") MessageBgColor color,
                @JsonProperty("card") Card card,
                @JsonProperty("attach_to") String attachTo,
                @JsonProperty("notify") Boolean notify)
        {
            this.message = message;
            this.format = format;
            this.color = color;
            this.card = card;
            this.attachTo = attachTo;
            this.notify = notify;
        }

        public String getMessage()
        {
            return message;
        }

        @JsonProperty("message_format")
        public MessageFormat getFormat()
        {
            return format;
        }

        public MessageBgColor getColor()
        {
            return color;
        }

        public Card getCard()
        {
            return card;
        }

        /**
         * Without this annotation the property would be written as "attachTo" and would no longer
         * match the name the constructor reads.
         */
        @JsonProperty("attach_to")
        public String getAttachTo()
        {
            return attachTo;
        }

        public Boolean getNotify()
        {
            return notify;
        }
    }
}
