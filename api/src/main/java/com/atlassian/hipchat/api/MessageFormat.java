package com.atlassian.hipchat.api;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 * How the server renders a message; written as the lower-case constant name.
 */
public enum MessageFormat
{
    html, text;

    @JsonCreator
    public static MessageFormat fromJson(String value)
    {
        return valueOf(value);
    }
}
