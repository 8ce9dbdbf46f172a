/*
 * Tests DefaultRoomService over a deeply stubbed Routes mock and canned JSON fixtures supplied
 * through setupRestResponse from the base class. Each test stubs the route method to return a
 * promise of an empty URI, sets an OK status and fixture, calls the service, claims the promise
 * and unwraps the result with expectSuccess. The builder test then uses argument captors to
 * confirm that the builder's settings reach the route call as Option values.
 */
package com.atlassian.hipchat.api.rooms.impl;

import io.atlassian.fugue.Option;
import com.atlassian.hipchat.api.AbstractServiceTest;
import com.atlassian.hipchat.api.DefaultClientResponseMapper;
import com.atlassian.hipchat.api.HipChatRoutesProvider.Routes;
import com.atlassian.hipchat.api.rooms.AllRoomsResult;
import com.atlassian.hipchat.api.rooms.CollapsedRoom;
import com.atlassian.hipchat.api.rooms.ExpandedRoom;
import com.atlassian.hipchat.api.rooms.RoomPrivacy;
import io.atlassian.util.concurrent.Promises;

import java.net.URI;

import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.mockito.Answers;
import org.mockito.ArgumentCaptor;
import org.mockito.Captor;
import org.mockito.Mock;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class DefaultRoomServiceTests extends AbstractServiceTest
{

    /**
     * Negative values are ones no default would use, so captured values show that they came from
     * the builder.
     */
    private static final int TEST_START_INDEX = -1;
    private static final int TEST_MAX_RESULTS = -2;
    private static final boolean TEST_INCLUDE_ARCHIVED = false;

    public static final String EXPECTED_EXPANSION = "items";

    private DefaultRoomService defaultRoomService;

    /**
     * Deep stubs make nested calls on unstubbed routes return mocks rather than null.
     */
    @Mock(answer = Answers.RETURNS_DEEP_STUBS)
    private Routes<?> routes;

    @Captor
    private ArgumentCaptor<Option<Integer>> startIndex;

    @Captor
    private ArgumentCaptor<Option<Integer>> maxResults;

    @Captor
    private ArgumentCaptor<Option<Boolean>> includeArchived;

    @Captor
    private ArgumentCaptor<Option<Boolean>> includePrivate;

    @Captor
    private ArgumentCaptor<Option<String>> expansions;

    @Before
    public void setUp() throws Exception
    {
        // A fresh service per test, wired to the mock routes and the base class client, so stubs
        // never leak between tests.
        defaultRoomService = new DefaultRoomService(routes, getClient(), new DefaultClientResponseMapper());
    }

    @Test
    public void testGetAllRooms() throws Exception
    {
        // An empty URI is enough because the body comes from the fixture, not from the address.
        when(routes.getAllRooms(any(Option.class), any(Option.class), any(Option.class), any(Option.class), any(Option.class))).thenReturn(Promises.promise(URI.create("")));

        setupRestResponse(Response.Status.OK, "/rest/rooms/all.json");
        AllRoomsResult result = expectSuccess(defaultRoomService.getAllRooms().build().claim());
        // The all.json fixture holds 16 rooms, the first being id 584391.
        assertEquals(result.getRooms().size(), 16);
        CollapsedRoom firstResult = result.getRooms().get(0);
        assertEquals(firstResult.getId(), "584391");
        assertEquals(firstResult.getName(), "atlassian");
    }

    @Test
    public void testGetAllRoomsBuilder() throws Exception
    {
        when(routes.getAllRooms(any(Option.class), any(Option.class), any(Option.class), any(Option.class), any(Option.class))).thenReturn(Promises.promise(URI.create("")));

        setupRestResponse(Response.Status.OK, "/rest/rooms/all.json");
        expectSuccess(defaultRoomService.getAllRooms()
                .startIndex(TEST_START_INDEX)
                .maxResults(TEST_MAX_RESULTS)
                .includeArchived(TEST_INCLUDE_ARCHIVED)
                .build().claim());
        // Plain verify also fails unless getAllRooms was called exactly once.
        verify(routes).getAllRooms(startIndex.capture(),
                maxResults.capture(),
                includeArchived.capture(),
                includePrivate.capture(),
                expansions.capture());
        // Each setting arrives wrapped in Option; get() would throw if the builder had passed
        // none.
        assertEquals(startIndex.getValue().get(), Integer.valueOf(TEST_START_INDEX));
        assertEquals(maxResults.getValue().get(), Integer.valueOf(TEST_MAX_RESULTS));
        assertEquals(includeArchived.getValue().get(), TEST_INCLUDE_ARCHIVED);
    }

    @Test
    public void testGetRoom() {
        // eq("room0") means the stub only answers for that id, so a wrong id reaching the route
        // would fail the test.
        when(routes.getRoom(eq("room0")))
            .thenReturn(Promises.promise(URI.create("")));

        setupRestResponse(Response.Status.OK, "/rest/rooms/single.json");
        ExpandedRoom result = expectSuccess(defaultRoomService.getRoom("room0").claim());
        assertEquals(result.getName(), "atlassian");
        assertEquals(result.getPrivacy(), RoomPrivacy.PUBLIC);
        assertEquals(result.getId(), "584391");
        // The owner is a nested object in single.json, so this checks nested mapping too.
        assertEquals(result.getOwner().getId(), "861176");
    }
}
