/*
 * Runs one mocked server for the whole class and drives every endpoint over HTTP. Room calls go
 * through DefaultRoomService, and the remaining endpoints use raw Jersey requests that carry
 * ADDON_TOKEN as auth_token. Before each test the server is reset and the mock API for ADDON_TOKEN
 * is fetched again. A test stubs that mock, sends requests, and then checks both the answers and
 * the calls the server made on the mock. Redirects are not followed, so 303 answers and their
 * cookies can be checked directly.
 */
package com.atlassian.hipchat.testing.server;

import com.atlassian.hipchat.api.DefaultClientResponseMapper;
import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.HipChatRoutesProvider;
import com.atlassian.hipchat.api.HipChatScope;
import com.atlassian.hipchat.api.MessageFormat;
import com.atlassian.hipchat.api.ResourceError;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.addons.GetAddonResult;
import com.atlassian.hipchat.api.addons.UpdateAddonRequest;
import com.atlassian.hipchat.api.capabilities.CapabilitiesService;
import com.atlassian.hipchat.api.rooms.AllRoomsResult;
import com.atlassian.hipchat.api.rooms.CollapsedRoom;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;
import com.atlassian.hipchat.api.rooms.MessageBgColor;
import com.atlassian.hipchat.api.rooms.RoomPrivacy;
import com.atlassian.hipchat.api.rooms.RoomService;
import com.atlassian.hipchat.api.rooms.impl.DefaultRoomService;
import com.atlassian.hipchat.api.session.SessionResult;
import com.atlassian.hipchat.api.users.User;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import io.atlassian.fugue.Option;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.MediaType;

import org.codehaus.jackson.JsonNode;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.atlassian.hipchat.testing.server.MockedHipChatService.ADDON_TOKEN;
import static io.atlassian.util.concurrent.Promises.promise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * Each endpoint of the mocked server over HTTP: the room jobs through DefaultRoomService, the rest with a
 * Jersey client.
 */
public class MockedHipChatServiceTest
{
    /**
     * A single server is started once for the class and stopped after it, so tests depend on the
     * reset in setUp rather than on a restart.
     */
    private static final MockedHipChatService service = new MockedHipChatService();
    /**
     * This client is static and shared by all tests, so setFollowRedirects applies to every
     * request they make.
     */
    private static final Client client = MockedHipChatServiceExample.jsonClient();

    /**
     * The owner has a non-empty links map so the user round-trip test also checks that the map
     * survives JSON.
     */
    private static final User OWNER = new User("1", "owner", "Room Owner", ImmutableMap.of("self", "http://localhost/user/1"));
    private static final ExpandedRoom LOBBY = new ExpandedRoom("10", "lobby", ImmutableMap.of(), RoomPrivacy.PUBLIC, OWNER);

    private HipChatAPI api;
    private RoomService rooms;

    @BeforeClass
    public static void startServer() throws Exception
    {
        service.start();
        client.setFollowRedirects(false);
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        service.stop();
    }

    @Before
    public void setUp()
    {
        // The reset runs before the mock API is fetched, so the stubs made later in each test go
        // on the mock obtained after the reset.
        service.reset();
        api = service.getMockAPI(ADDON_TOKEN);
        rooms = new DefaultRoomService(new HipChatRoutesProvider.AccessTokenRoutes(service.getServerAddress(), ADDON_TOKEN),
                client, new DefaultClientResponseMapper());
    }

    private WebResource resource(String path)
    {
        // Each raw request carries ADDON_TOKEN, the same token whose mock API the tests stub and
        // verify.
        return client.resource(service.getServerAddress()).path(path).queryParam("auth_token", ADDON_TOKEN);
    }

    @Test
    public void roomListGivesTheStubbedRoomsAndPassesTheOptions()
    {
        List<CollapsedRoom> stubbed = ImmutableList.of(new CollapsedRoom("10", "lobby", ImmutableMap.of("self", "http://localhost/room/10")),
                new CollapsedRoom("11", "dev", ImmutableMap.of()));
        HipChatMockingUtils.setupAllRooms(api.rooms(), stubbed);

        // The options travel to the server, which replays them on the mock builder.
        // includeArchived is left unset, so only the three set options are verified below.
        AllRoomsResult result = rooms.getAllRooms().startIndex(5).maxResults(7).includePrivate(true).build().claim().success();

        assertEquals(stubbed, result.getRooms());
        // This check relies on the mock rooms service returning the same builder mock each time,
        // the one the server called.
        RoomService.AllRoomsRequestBuilder builder = api.rooms().getAllRooms();
        verify(builder).startIndex(5);
        verify(builder).maxResults(7);
        verify(builder).includePrivate(true);
    }

    @Test
    public void getRoomGivesTheStubbedRoomAndNotFoundForOthers()
    {
        HipChatMockingUtils.setupIndividualRoom(api, LOBBY);

        assertEquals(LOBBY, rooms.getRoom("10").claim().success());
        // Room 99 was never stubbed, so the server answers 404 with "Room not found", and the
        // mapper turns that into an error Result.
        ResourceError error = rooms.getRoom("99").claim().error();
        assertEquals(404, error.getStatusCode());
        assertEquals("Room not found", error.getMessage());
    }

    @Test
    public void notificationReachesTheMockAndFailsForAnUnknownRoom()
    {
        HipChatMockingUtils.setupIndividualRoom(api, LOBBY);

        assertTrue(rooms.sendMessage("10", "hello", MessageFormat.text, MessageBgColor.red, null, null, true).claim().isSuccess());
        // The null card and attachTo arrive at the mock as null, which the isNull matchers check.
        verify(api.rooms()).sendMessage(eq("10"), eq("hello"), eq(MessageFormat.text), eq(MessageBgColor.red), isNull(), isNull(), eq(true));
        assertEquals(404, rooms.sendMessage("99", "hello", MessageFormat.html, MessageBgColor.gray, null, null, false).claim().error().getStatusCode());
    }

    @Test
    public void createdRoomComesBackAndCanBeGot()
    {
        HipChatMockingUtils.setupRoomCreation(api, LOBBY);

        // The empty Options become guest access false and privacy PUBLIC in DefaultRoomService,
        // and the server answers with the stubbed LOBBY.
        assertEquals(LOBBY, rooms.createRoom("lobby", "1", Option.some("topic"), Option.none(), Option.none()).claim().success());
        // The room is gettable by id after creation without a separate setupIndividualRoom call.
        assertEquals(LOBBY, rooms.getRoom("10").claim().success());
    }

    @Test
    public void oauthTokenAndSession()
    {
        // This request sends no auth_token. It is a form post for a client-credentials grant, and
        // the token that comes back is ADDON_TOKEN.
        JsonNode token = client.resource(service.getServerAddress()).path("v2/oauth/token")
                .type(MediaType.APPLICATION_FORM_URLENCODED).post(JsonNode.class, "grant_type=client_credentials");
        assertEquals(ADDON_TOKEN, token.get("access_token").getTextValue());

        HipChatMockingUtils.setUpPersonalToken(api, "PERSONAL", OWNER);
        // This session is looked up through the personal token stubbed on the line above, and the
        // call itself is authorised with ADDON_TOKEN.
        SessionResult session = resource("v2/oauth/token/PERSONAL").get(SessionResult.class);
        assertEquals("1", session.getOwner().getId());
        List<String> scopes = Arrays.asList(session.getScopes());
        // This loop checks that the session lists every scope in HipChatScope, by scope name.
        for (HipChatScope scope : HipChatScope.values())
        {
            assertTrue(scopes.contains(scope.getScopeName()));
        }
    }

    @Test
    public void userComesBackEqual()
    {
        HipChatMockingUtils.setupUser(api, OWNER);

        // This assertion compares all four fields, including the links map, through User.equals.
        assertEquals(OWNER, resource("v2/user/1").get(User.class));
    }

    @Test
    public void groupWritesItsPlanTypeInLowerCaseAndNotFoundWhenNotStubbed()
    {
        // The test stubs group 7 with the name "ignored", yet expects the name "test 7" and the
        // plan type "free" in the JSON that comes back.
        HipChatMockingUtils.setUpGroup(api, "7", "ignored", "example.com", "example", true);

        JsonNode group = resource("v2/group/7").get(JsonNode.class);
        assertEquals("test 7", group.get("name").getTextValue());
        assertEquals("free", group.get("plan").get("type").getTextValue());
        // Reading the response as a ClientResponse keeps the 404 for the unstubbed group 8 from
        // throwing.
        assertEquals(404, resource("v2/group/8").get(ClientResponse.class).getStatus());
    }

    @Test
    public void addonsAndCapabilities()
    {
        URI capabilitiesUrl = URI.create("http://localhost/capabilities");
        when(api.addons().getAddon("5")).thenReturn(promise(Result.success(new GetAddonResult("5", capabilitiesUrl, true))));
        // any(Boolean.class) matches the boolean argument for both true and false.
        when(api.addons().updateAddon(any(), any(), any(Boolean.class))).thenReturn(promise(Result.successVoid()));
        when(api.capabilities()).thenReturn(mock(CapabilitiesService.class));
        when(api.capabilities().getCapabilities()).thenReturn(promise(Result.successVoid()));

        assertEquals(capabilitiesUrl, resource("v2/addon/5").get(GetAddonResult.class).getCapabilitiesUrl());
        ClientResponse update = resource("v2/addon/5").type(MediaType.APPLICATION_JSON)
                .put(ClientResponse.class, new UpdateAddonRequest(capabilitiesUrl, false));
        assertEquals(204, update.getStatus());
        verify(api.addons()).updateAddon("5", capabilitiesUrl, false);
        // These three endpoints need no stubbing here. The test expects id "1234" from the link
        // post, 304 from the link check and 204 from capabilities.
        assertEquals("1234", resource("v2/addon/link").post(JsonNode.class).get("id").getTextValue());
        assertEquals(304, resource("v2/addon/link/5").get(ClientResponse.class).getStatus());
        assertEquals(204, resource("v2/capabilities").get(ClientResponse.class).getStatus());
    }

    @Test
    public void legacyMessageAndList()
    {
        HipChatMockingUtils.setupIndividualRoom(api, LOBBY);
        HipChatMockingUtils.setupAllRooms(api.rooms(), ImmutableList.of(new CollapsedRoom("11", "dev", ImmutableMap.of()), LOBBY));

        // The v1 form gives no format or colour, and the verify below expects html and yellow. The
        // value notify=1 arrives as true.
        ClientResponse sent = resource("v1/rooms/message").type(MediaType.APPLICATION_FORM_URLENCODED)
                .post(ClientResponse.class, "room_id=10&message=hi&notify=1");
        assertEquals(204, sent.getStatus());
        verify(api.rooms()).sendMessage(eq("10"), eq("hi"), eq(MessageFormat.html), eq(MessageBgColor.yellow), isNull(), isNull(), eq(true));

        // Both rooms come back with a privacy field, including the plain CollapsedRoom dev, and
        // LOBBY, the second entry, comes back as "public".
        JsonNode list = resource("v1/rooms/list").get(JsonNode.class).get("rooms");
        assertEquals(2, list.size());
        assertTrue(list.get(0).has("privacy"));
        assertEquals("public", list.get(1).get("privacy").getTextValue());
    }

    @Test
    public void pagesSetAndFollowTheRedirectCookie()
    {
        // The authorize page returns an HTML form and stores redirect_uri in a "redirect" cookie.
        ClientResponse authorize = resource("users/authorize").queryParam("redirect_uri", "http://localhost/back")
                .get(ClientResponse.class);
        assertTrue(authorize.getEntity(String.class).contains("<form"));
        assertEquals("http://localhost/back", cookie(authorize, "redirect"));

        ClientResponse login = resource("login").queryParam("redirect", "http://localhost/next").get(ClientResponse.class);
        assertTrue(login.getEntity(String.class).contains("action=\"/login\""));
        assertEquals("http://localhost/next", cookie(login, "redirect"));

        // This repeats the client-wide setting, so the 303 below is returned to the test rather
        // than followed.
        client.setFollowRedirects(false);
        // Posting the login form with the redirect cookie gets a 303 to the cookie's URL and a
        // "loggedin" cookie set to "true".
        ClientResponse loggedIn = resource("login").cookie(new Cookie("redirect", "http://localhost/next"))
                .type(MediaType.APPLICATION_FORM_URLENCODED).post(ClientResponse.class, "user=a");
        assertEquals(303, loggedIn.getStatus());
        assertEquals(URI.create("http://localhost/next"), loggedIn.getLocation());
        assertEquals("true", cookie(loggedIn, "loggedin"));

        assertEquals("false", cookie(resource("login/logout").get(ClientResponse.class), "loggedin"));
    }

    @Test
    public void requestLogHoldsTheUriAndBothParameterLists()
    {
        // The handler collects the message text of every record logged under RequestLogger's
        // logger name while it is attached.
        List<String> messages = new ArrayList<>();
        Handler handler = new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                messages.add(record.getMessage());
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        Logger logger = Logger.getLogger(RequestLogger.class.getName());
        logger.addHandler(handler);
        try
        {
            resource("v1/rooms/message").type(MediaType.APPLICATION_FORM_URLENCODED)
                    .post(ClientResponse.class, "room_id=10&message=hi");
        }
        finally
        {
            // Removing the handler in finally stops later requests from adding to this list, even
            // if the post throws.
            logger.removeHandler(handler);
        }

        assertEquals(1, messages.size());
        String message = messages.get(0);
        assertTrue(message, message.contains("/v1/rooms/message'"));
        // For this request the log lists each parameter as name= "value"; inside brackets, with
        // the query's auth_token first and the form fields after it.
        assertTrue(message, message.contains("[auth_token= \"" + ADDON_TOKEN + "\";room_id= \"10\";message= \"hi\";]"));
    }

    private static String cookie(ClientResponse response, String name)
    {
        // get() throws NoSuchElementException when the cookie is missing, which fails the calling
        // test.
        return response.getCookies().stream().filter(cookie -> cookie.getName().equals(name)).findFirst().get().getValue();
    }
}
