/*
 * Turns a Jersey response into a Result: a status outside 200 to 299 becomes an error holding the
 * body text and status, otherwise the body is read as the requested type.
 */
package com.atlassian.hipchat.api;

import com.sun.jersey.api.client.ClientResponse;

/**
 * Turns a response of the REST API into a {@link Result}.
 */
public class DefaultClientResponseMapper
{
    public <T> Result<T> map(ClientResponse response, Class<T> type)
    {
        int status = response.getStatus();
        if (status < 200 || status >= 300)
        {
            return Result.error(new ResourceError(new Throwable(response.getEntity(String.class)), status));
        }
        // No body is read for Void, so the response is closed here to release it.
        if (type == Void.class)
        {
            response.close();
            return Result.success(null);
        }
        return Result.success(response.getEntity(type));
    }
}
