package com.atlassian.hipchat.api.rooms;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 * The background colour of a message; written as the lower-case constant name.
 */
public enum MessageBgColor
{
    yellow, green, red, purple, gray, random;

    @JsonCreator
    public static MessageBgColor fromJson(String value)
    {
        return valueOf(value);
    }
}
