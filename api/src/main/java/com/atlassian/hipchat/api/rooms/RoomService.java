/*
 * Declares the asynchronous room operations, each answering with a Promise of a Result. Callers
 * wait on the promise with claim() and then read either success or error. Room listing goes
 * through a builder: its setters return the builder so calls chain, and only build() sends the
 * request.
 */
package com.atlassian.hipchat.api.rooms;

import com.atlassian.hipchat.api.MessageFormat;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.api.cards.Card;

import io.atlassian.fugue.Option;
import io.atlassian.util.concurrent.Promise;

public interface RoomService
{
    AllRoomsRequestBuilder getAllRooms();

    Promise<Result<ExpandedRoom>> getRoom(String idOrName);

    Promise<Result<Void>> sendMessage(String roomIdOrName, String message, MessageFormat format, MessageBgColor color,
            Card card, String attachTo, Boolean notify);

    /**
     * The topic, guest access and privacy are Options, so the implementation chooses a value for
     * any that are absent.
     */
    Promise<Result<ExpandedRoom>> createRoom(String name, String ownerUserOrId, Option<String> topic,
            Option<Boolean> guestAccess, Option<RoomPrivacy> privacy);

    interface AllRoomsRequestBuilder
    {
        AllRoomsRequestBuilder startIndex(int startIndex);

        AllRoomsRequestBuilder maxResults(int maxResults);

        AllRoomsRequestBuilder includePrivate(boolean includePrivate);

        AllRoomsRequestBuilder includeArchived(boolean includeArchived);

        Promise<Result<AllRoomsResult>> build();
    }
}
