/*
 * Builds the URIs of the REST calls. AccessTokenRoutes resolves each path against a base URI and
 * adds the access token as a query parameter. Optional list filters are added only when present.
 * Each URI is wrapped in an already completed promise, so callers can chain on it as they would on
 * an asynchronous lookup.
 */
package com.atlassian.hipchat.api;

import io.atlassian.fugue.Option;
import io.atlassian.util.concurrent.Promise;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;

import static io.atlassian.util.concurrent.Promises.promise;

public class HipChatRoutesProvider
{
    /**
     * Where each call of the REST API is sent.
     */
    public interface Routes<T>
    {
        Promise<URI> getAllRooms(Option<Integer> startIndex, Option<Integer> maxResults, Option<Boolean> includeArchived,
                Option<Boolean> includePrivate, Option<String> expansions);

        Promise<URI> getRoom(String idOrName);

        Promise<URI> sendRoomNotification(String idOrName);

        Promise<URI> createRoom();
    }

    /**
     * Routes against the API's base URI, each carrying the access token as {@code auth_token}.
     */
    public static class AccessTokenRoutes implements Routes<URI>
    {
        private final URI baseUri;
        private final String accessToken;

        public AccessTokenRoutes(URI baseUri, String accessToken)
        {
            this.baseUri = baseUri;
            this.accessToken = accessToken;
        }

        @Override
        public Promise<URI> getAllRooms(Option<Integer> startIndex, Option<Integer> maxResults, Option<Boolean> includeArchived,
                Option<Boolean> includePrivate, Option<String> expansions)
        {
            // The token comes first, then each filter only if defined; e.g. startIndex Some(0) and
            // maxResults Some(10) with the rest None give
            // v2/room?auth_token=…&start-index=0&max-results=10.
            UriBuilder builder = route("v2/room");
            queryParam(builder, "start-index", startIndex);
            queryParam(builder, "max-results", maxResults);
            queryParam(builder, "include-archived", includeArchived);
            queryParam(builder, "include-private", includePrivate);
            queryParam(builder, "expand", expansions);
            return promise(builder.build());
        }

        @Override
        public Promise<URI> getRoom(String idOrName)
        {
            // The {id_or_name} template is filled by build, which percent-encodes the value, so a
            // room name with spaces stays a single path segment.
            return promise(route("v2/room/{id_or_name}").build(idOrName));
        }

        @Override
        public Promise<URI> sendRoomNotification(String idOrName)
        {
            return promise(route("v2/room/{id_or_name}/notification").build(idOrName));
        }

        @Override
        public Promise<URI> createRoom()
        {
            return promise(route("v2/room").build());
        }

        private UriBuilder route(String path)
        {
            // Every route starts here, so each URI carries auth_token; path appends to the base
            // URI's own path, so a base ending in /api yields /api/v2/room.
            return UriBuilder.fromUri(baseUri).path(path).queryParam("auth_token", accessToken);
        }

        private static void queryParam(UriBuilder builder, String name, Option<?> value)
        {
            // None leaves the parameter off entirely rather than sending an empty value.
            if (value.isDefined())
            {
                builder.queryParam(name, value.get());
            }
        }
    }
}
