/*
 * Static helpers that stub Mockito mocks of the HipChat client API so rooms, users, groups and
 * sessions come back as completed promises of successful results. Callers pass mocks whose
 * accessors (rooms(), users(), groups(), sessions()) already return mocks, because each stubbing
 * call goes through those accessors first. Because Mockito uses the most recent matching stub,
 * these helpers override broader defaults set earlier on the same mocks. setupRoomCreation defers
 * room lookup and messaging stubs until createRoom is actually invoked.
 */
package com.atlassian.hipchat.testing.server;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.HipChatScope;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.groups.PlanType;
import com.atlassian.hipchat.api.groups.impl.Group;
import com.atlassian.hipchat.api.rooms.AllRoomsResult;
import com.atlassian.hipchat.api.rooms.CollapsedRoom;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;
import com.atlassian.hipchat.api.rooms.RoomService;
import com.atlassian.hipchat.api.session.SessionResult;
import com.atlassian.hipchat.api.session.SessionResult.Owner;
import com.atlassian.hipchat.api.users.User;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import org.mockito.Mockito;

import static com.google.common.collect.Maps.newHashMap;
import static io.atlassian.util.concurrent.Promises.promise;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.nullable;
import static org.mockito.Mockito.when;

public class HipChatMockingUtils
{
    public static void setupAllRooms(RoomService roomService, List<CollapsedRoom> rooms)
    {
        // The builder is a separate mock whose unstubbed calls are answered by
        // MockedBuilder.builder(), passed as Mockito's default answer.
        RoomService.AllRoomsRequestBuilder roomRequestBuilder = Mockito.mock(RoomService.AllRoomsRequestBuilder.class, MockedBuilder.builder());

        when(roomService.getAllRooms()).thenReturn(roomRequestBuilder);

        // thenAnswer builds a fresh promise per build() call; the result always carries the given
        // room list and an empty map.
        when(roomRequestBuilder.build()).thenAnswer(invocation ->
                promise(Result.success(new AllRoomsResult(rooms, 1, 100, ImmutableMap.of()))));
    }

    public static void setupIndividualRoom(HipChatAPI hipChatAPIMock, ExpandedRoom roomToLink)
    {
        when(hipChatAPIMock.rooms().getRoom(roomToLink.getId()))
                .thenAnswer(invocation -> promise(Result.success(roomToLink)));

        // Only the room id is matched exactly; the other arguments are ignored, and nullable lets
        // a null Boolean through as well.
        when(hipChatAPIMock.rooms().sendMessage(eq(roomToLink.getId()), any(), any(), any(), any(), any(), nullable(Boolean.class)))
                .thenReturn(promise(Result.<Void>successVoid()));
    }

    public static void setupRoomCreation(HipChatAPI hipChatAPIMock, ExpandedRoom room)
    {
        when(hipChatAPIMock.rooms().createRoom(any(), any(), any(), any(), any()))
                .then(invocationOnMock ->
                {
                    // Stubbing inside the answer means getRoom and sendMessage for this room
                    // succeed only after some createRoom call, whatever its arguments, and each
                    // call re-applies the stubs.
                    setupIndividualRoom(hipChatAPIMock, room);

                    return promise(Result.success(room));
                });
    }

    public static void setupUser(HipChatAPI hipChatAPIMock, User user)
    {
        when(hipChatAPIMock.users().getUser(user.getId())).then(invocationOnMock -> promise(Result.success(user)));
    }

    public static void setUpGroup(HipChatAPI hipChatAPI, String groupId, String groupName, String domain, String subDomain, boolean isFree)
    {
        when(hipChatAPI.groups().getGroup(eq(groupId), any())).then(invocationOnMock ->
        {
            // A new Group is built per call, named from the id, e.g. id "42" gives "test 42";
            // isFree picks the FREE plan, otherwise PREMIUM.
            Group group = new Group(groupId, "test " + groupId, domain, subDomain, new Group.Plan(1, isFree ? PlanType.FREE : PlanType.PREMIUM), null, newHashMap());
            return promise(Result.success(group.expanded()));
        });
    }

    public static void setUpPersonalToken(HipChatAPI api, String token, User user)
    {
        SessionResult.Owner owner = new Owner(user.getId(), user.getMentionName(), user.getName(), user.getLinks());
        // The session grants the scope name of every HipChatScope constant.
        String [] scopes = getScopeNames();
        // thenReturn hands the same promise to every getSession call for this exact token; other
        // tokens are not stubbed here.
        when(api.sessions().getSession(token)).thenReturn(promise(Result.success(new SessionResult(owner,
                "test-access-token", 999999999, "", scopes))));
    }

    private static String [] getScopeNames()
    {
        // Maps each enum constant, in declaration order, to its scope name at the same index.
        HipChatScope[] values = HipChatScope.values();
        String [] scopes = new String[values.length];
        for(int i = 0; i < values.length; i++)
        {
            scopes[i] = values[i].getScopeName();
        }
        return scopes;
    }
}
