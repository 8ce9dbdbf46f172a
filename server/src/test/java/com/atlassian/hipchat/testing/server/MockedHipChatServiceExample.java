/*
 * Starts the mocked server and stubs the Mockito API behind ADDON_TOKEN, partly through
 * HipChatMockingUtils and partly with direct when() calls. It then reads the rooms back over HTTP
 * with a real DefaultRoomService. The stubbing must finish before the reads, because the server
 * answers from the mock.
 */
package com.atlassian.hipchat.testing.server;

import com.atlassian.hipchat.api.DefaultClientResponseMapper;
import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.HipChatRoutesProvider;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.addons.GetAddonResult;
import com.atlassian.hipchat.api.capabilities.CapabilitiesService;
import com.atlassian.hipchat.api.rooms.CollapsedRoom;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;
import com.atlassian.hipchat.api.rooms.RoomPrivacy;
import com.atlassian.hipchat.api.rooms.RoomService;
import com.atlassian.hipchat.api.rooms.impl.DefaultRoomService;
import com.atlassian.hipchat.api.users.User;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.net.URI;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;

import static com.atlassian.hipchat.testing.server.MockedHipChatService.ADDON_TOKEN;
import static io.atlassian.util.concurrent.Promises.promise;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The start: serves a few stubs on the ADDON_TOKEN mock, reads the rooms back through DefaultRoomService and
 * keeps serving until it is stopped.
 */
public class MockedHipChatServiceExample
{
    public static void main(String[] args) throws Exception
    {
        MockedHipChatService service = new MockedHipChatService();
        service.start();

        // The stubs below go on the mock for ADDON_TOKEN, and the reads further down send that
        // same token, so they are answered from these stubs.
        HipChatAPI api = service.getMockAPI(ADDON_TOKEN);
        User owner = new User("1", "owner", "Room Owner", ImmutableMap.of());
        ExpandedRoom lobby = new ExpandedRoom("10", "lobby", ImmutableMap.of(), RoomPrivacy.PUBLIC, owner);
        ExpandedRoom dev = new ExpandedRoom("11", "dev", ImmutableMap.of(), RoomPrivacy.PRIVATE, owner);
        // The explicit CollapsedRoom type argument makes the list hold CollapsedRoom, even though
        // both elements here are ExpandedRooms.
        HipChatMockingUtils.setupAllRooms(api.rooms(), ImmutableList.<CollapsedRoom>of(lobby, dev));
        HipChatMockingUtils.setupIndividualRoom(api, lobby);
        HipChatMockingUtils.setupUser(api, owner);
        HipChatMockingUtils.setUpGroup(api, "1", "example", "example.com", "example", true);
        HipChatMockingUtils.setUpPersonalToken(api, "PERSONAL_TOKEN", owner);
        HipChatMockingUtils.setupRoomCreation(api, new ExpandedRoom("12", "created", ImmutableMap.of(), RoomPrivacy.PUBLIC, owner));
        when(api.addons().getAddon("1")).thenReturn(promise(Result.success(
                new GetAddonResult("1", URI.create("http://localhost/capabilities"), true))));
        when(api.addons().updateAddon(any(), any(), anyBoolean())).thenReturn(promise(Result.successVoid()));
        // This line must come before the next one. That when() calls api.capabilities() again, and
        // it can only stub getCapabilities on the mock returned here.
        when(api.capabilities()).thenReturn(mock(CapabilitiesService.class));
        when(api.capabilities().getCapabilities()).thenReturn(promise(Result.successVoid()));

        // This client talks to the server over real HTTP, so the requests go through the same
        // route building and response mapping that are used against a live server.
        RoomService rooms = new DefaultRoomService(
                new HipChatRoutesProvider.AccessTokenRoutes(service.getServerAddress(), ADDON_TOKEN),
                jsonClient(), new DefaultClientResponseMapper());
        // claim() blocks until the response arrives, and success() assumes the call succeeded. The
        // loop prints lobby and dev, in that order.
        for (CollapsedRoom room : rooms.getAllRooms().build().claim().success().getRooms())
        {
            System.out.println("Room in the list: " + room.getId() + " " + room.getName());
        }
        // Only room 10, the lobby, was stubbed individually, so any other id would come back as an
        // error and success() would not hold a room.
        ExpandedRoom room = rooms.getRoom("10").claim().success();
        System.out.println("Room 10: " + room.getName() + ", " + room.getPrivacy() + ", owner " + room.getOwner().getName());

        System.out.println("Serving at " + service.getServerAddress() + " until stopped");
        // A thread joining itself never returns, so the process keeps serving until it is killed.
        Thread.currentThread().join();
    }

    /**
     * A Jersey client that reads and writes JSON with Jackson.
     */
    static Client jsonClient()
    {
        // Registering the Jackson provider as a singleton lets this client write objects such as
        // NewRoom as JSON and read responses into model classes. MockedHipChatServiceTest shares
        // this client.
        DefaultClientConfig config = new DefaultClientConfig();
        config.getSingletons().add(new JacksonJsonProvider());
        return Client.create(config);
    }
}
