package com.atlassian.hipchat.api;

/**
 * Why a call failed, with the HTTP status it failed with.
 */
public class ResourceError
{
    private final Throwable cause;
    private final int statusCode;

    public ResourceError(Throwable cause, int statusCode)
    {
        this.cause = cause;
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public String getMessage()
    {
        return cause.getMessage();
    }
}
