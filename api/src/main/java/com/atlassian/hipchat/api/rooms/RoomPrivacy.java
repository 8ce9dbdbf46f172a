/*
 * Maps room privacy to and from JSON as lower-case text: toJson lower-cases the constant name, and
 * fromJson upper-cases the text before valueOf.
 */
package com.atlassian.hipchat.api.rooms;

import java.util.Locale;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * Who may join a room; written in lower case.
 */
public enum RoomPrivacy
{
    PUBLIC, PRIVATE;

    @JsonValue
    public String toJson()
    {
        return name().toLowerCase(Locale.ROOT);
    }

    @JsonCreator
    public static RoomPrivacy fromJson(String value)
    {
        // Text that names no constant, such as "secret", makes valueOf throw
        // IllegalArgumentException, and null text throws NullPointerException.
        return valueOf(value.toUpperCase(Locale.ROOT));
    }
}
