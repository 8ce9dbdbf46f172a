/*
 * Runs an embedded Jersey HTTP server on a fixed localhost address whose REST resources resolve a
 * HipChatAPI per authentication string through one shared mocked Function. start() first calls
 * reset(), which stubs that function for an anonymous key and three known tokens, then builds the
 * resource singletons around the same Function instance. Since reset() clears stubs on that object
 * instead of replacing it, tests can call reset() or getMockAPI() between requests and the running
 * server sees the new stubs at once. stop() closes the server socket.
 */
package com.atlassian.hipchat.testing.server;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.MessageFormat;
import com.atlassian.hipchat.api.ResourceError;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.addons.AddonService;
import com.atlassian.hipchat.api.cards.Card;
import com.atlassian.hipchat.api.groups.GroupService;
import com.atlassian.hipchat.api.rooms.AllRoomsResult;
import com.atlassian.hipchat.api.rooms.CollapsedRoom;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;
import com.atlassian.hipchat.api.rooms.MessageBgColor;
import com.atlassian.hipchat.api.rooms.RoomService;
import com.atlassian.hipchat.api.session.GenerateTokenResult;
import com.atlassian.hipchat.api.session.SessionService;
import com.atlassian.hipchat.api.users.UserService;
import com.atlassian.hipchat.testing.server.legacy.LegacyRooms;
import com.atlassian.hipchat.testing.server.pages.Auth;
import com.atlassian.hipchat.testing.server.pages.UsersPage;
import com.atlassian.hipchat.testing.server.rest.Addons;
import com.atlassian.hipchat.testing.server.rest.Capabilities;
import com.atlassian.hipchat.testing.server.rest.Groups;
import com.atlassian.hipchat.testing.server.rest.OAuth;
import com.atlassian.hipchat.testing.server.rest.Rooms;
import com.atlassian.hipchat.testing.server.rest.Users;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.sun.jersey.api.core.ApplicationAdapter;
import com.sun.jersey.simple.container.SimpleServerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.mockito.Mockito;

import static com.atlassian.hipchat.testing.server.HipChatMockingUtils.setupAllRooms;
import static io.atlassian.util.concurrent.Promises.promise;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.nullable;
import static org.mockito.Mockito.when;

/**
 * Runs a local REST server backed by mocked HipChat APIs, one per authentication token.
 */
public class MockedHipChatService
{
    /**
     * Tokens that reset() pre-stubs with their own mock API graphs; ADDON_TOKEN is also what the
     * ANON client's credentials call issues.
     */
    public static final String ADDON_TOKEN = "ADDON_TOKEN";
    public static final String USER_TOKEN_1 = "USER_TOKEN_1";
    public static final String USER_TOKEN_2 = "USER_TOKEN_2";
    public static final String ANON = "";

    /**
     * Raw mock of a Function; for keys never stubbed apply returns null, which getMockAPI relies
     * on to detect unknown tokens.
     */
    private Function<String, HipChatAPI> hipChatAPI = mock(Function.class);

    private Closeable httpServer;

    /**
     * Fixed address, so every instance of this class binds the same port.
     */
    private static final URI serverAddress = URI.create("http://localhost:8998/");

    public URI getServerAddress()
    {
        return serverAddress;
    }

    public void start() throws IOException
    {
        // Stubs are set up before the server begins accepting requests.
        reset();

        Application application = new Application()
        {
            @Override
            public Set<Object> getSingletons()
            {
                JacksonJsonProvider jacksonProvider = new JacksonJsonProvider();
                // Registers the serialization module on the mapper the provider uses for
                // AllRoomsResult JSON.
                jacksonProvider.locateMapper(AllRoomsResult.class, MediaType.APPLICATION_JSON_TYPE)
                        .registerModule(new SerializationSupportModule());

                // All API-backed resources receive the same Function, so stubbing done later
                // through getMockAPI reaches them.
                return ImmutableSet.of(
                        new RequestLogger(),
                        new Rooms(hipChatAPI),
                        new OAuth(hipChatAPI),
                        new Users(hipChatAPI),
                        new Capabilities(hipChatAPI),
                        new LegacyRooms(hipChatAPI),
                        new Addons(hipChatAPI),
                        new Groups(hipChatAPI),
                        new UsersPage(),
                        new Auth(),
                        jacksonProvider
                );
            }
        };

        ApplicationAdapter app = new ApplicationAdapter(application);
        Map<String, Object> config = new HashMap<>();
        // Enables Jersey's POJO-to-JSON mapping.
        config.put("com.sun.jersey.api.json.POJOMappingFeature", true);
        config.put("com.sun.jersey.server.impl.container.WebApplicationProvider", "com.sun.jersey.server.impl.container.WebApplicationProviderImpl");
        app.setPropertiesAndFeatures(config);

        // The server starts listening here; the returned Closeable is kept so stop() can shut it
        // down.
        httpServer = SimpleServerFactory.create(serverAddress, app);
    }

    public void stop() throws IOException
    {
        // Makes stop() a no-op when start() was never called.
        if (httpServer != null)
        {
            httpServer.close();
        }
    }

    public void reset()
    {
        // Clears every stub on the shared Function, dropping any per-test behaviour and mocks
        // added by getMockAPI.
        Mockito.reset(hipChatAPI);

        when(hipChatAPI.apply(ANON)).thenReturn(mock(HipChatAPI.class));
        // Each chained stub relies on the line above, so apply(ANON) already returns the mock
        // whose accessor is being stubbed.
        when(hipChatAPI.apply(ANON).sessions()).thenReturn(mock(SessionService.class));
        // Expiry is in seconds: getTime() is milliseconds, divided by 1000, plus 1000000 seconds,
        // about 11.6 days ahead.
        when(hipChatAPI.apply(ANON).sessions().generateClientCredentialsToken()).thenReturn(promise(Result.success(
                new GenerateTokenResult(ADDON_TOKEN, new Date().getTime() / 1000 + 1000000, "", "", "", "", ""))));

        // Each token gets its own independent mock graph, so stubbing one token's API does not
        // affect the others.
        mockForToken(ADDON_TOKEN);
        mockForToken(USER_TOKEN_1);
        mockForToken(USER_TOKEN_2);
    }

    private void mockForToken(String token)
    {
        // A new HipChatAPI mock per call; the lines below reach it again through apply(token), so
        // this stub must come first.
        when(hipChatAPI.apply(token)).thenReturn(mock(HipChatAPI.class));
        when(hipChatAPI.apply(token).rooms()).thenReturn(mock(RoomService.class));

        when(hipChatAPI.apply(token).sessions()).thenReturn(mock(SessionService.class));
        when(hipChatAPI.apply(token).addons()).thenReturn(mock(AddonService.class));
        when(hipChatAPI.apply(token).groups()).thenReturn(mock(GroupService.class));
        when(hipChatAPI.apply(token).users()).thenReturn(mock(UserService.class));

        // Default for any room, nulls included: sending fails with a 404 error result; later stubs
        // for a specific room id, such as setupIndividualRoom, take precedence for that id.
        when(hipChatAPI.apply(token).rooms().sendMessage(nullable(String.class), nullable(String.class), nullable(MessageFormat.class), nullable(MessageBgColor.class), nullable(Card.class), nullable(String.class), nullable(Boolean.class))).
                thenReturn(promise(Result.<Void>error(new ResourceError(new Throwable("Room not found"), 404))));
        // Same 404 default for room lookup.
        when(hipChatAPI.apply(token).rooms().getRoom(nullable(String.class))).
                thenReturn(promise(Result.<ExpandedRoom>error(new ResourceError(new Throwable("Room not found"), 404))));

        // Room listing defaults to an empty list.
        setupAllRooms(hipChatAPI.apply(token).rooms(), ImmutableList.<CollapsedRoom>of());
    }

    public HipChatAPI getMockAPI(String authentication)
    {
        // Known tokens return their stubbed mock; any other string yields null here.
        HipChatAPI result = hipChatAPI.apply(authentication);

        if (result == null)
        {
            // An unknown token gets a bare mock, stubbed back into the Function so later calls and
            // the server return this same instance; its accessors return null until stubbed.
            result = mock(HipChatAPI.class);
            when(hipChatAPI.apply(authentication)).thenReturn(result);
        }

        return result;
    }
}
