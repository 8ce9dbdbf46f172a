/*
 * Describes one webhook: the URI to call, a pattern, the event it fires on and a name. Equality
 * covers all four, so webhooks can be kept in sets and matched between descriptors.
 */
package com.atlassian.hipchat.api.connect.descriptor;

import java.net.URI;
import java.util.Objects;

public class Webhook
{
    /**
     * The constants are lower-case, so name() yields them in that form.
     */
    public enum EventType
    {
        room_enter, room_exit
    }

    private final URI url;
    private final String pattern;
    private final EventType event;
    private final String name;

    public Webhook(URI url, String pattern, EventType event, String name)
    {
        this.url = url;
        this.pattern = pattern;
        this.event = event;
        this.name = name;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Webhook))
        {
            return false;
        }
        Webhook that = (Webhook) o;
        // event is an enum and is compared by identity; the other fields may be null and go
        // through Objects.equals.
        return Objects.equals(url, that.url) && Objects.equals(pattern, that.pattern) && event == that.event
                && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(url, pattern, event, name);
    }
}
