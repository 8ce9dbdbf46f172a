/*
 * Converts a Result from a mocked API call into a JAX-RS Response: success gives 204 with no body
 * or 200 with the value, failure gives the error's status code with its message as the body. A
 * null Result, which is what an unstubbed mock returns, makes checkNotNull throw a
 * NullPointerException carrying the given message.
 */
package com.atlassian.hipchat.testing.server;

import com.atlassian.hipchat.api.ResourceError;
import com.atlassian.hipchat.api.Result;

import javax.ws.rs.core.Response;

import static com.google.common.base.Preconditions.checkNotNull;

public class ServerUtil {

    public static Response noContentResponse(Result<Void> response) {
        checkNotNull(response, "Null value returned for mocked method. All used rest methods should be mocked");
        if (response.isSuccess()) {
            return Response.status(Response.Status.NO_CONTENT).build();
        } else {
            // Status comes from the error, e.g. the 404 defaults stubbed in MockedHipChatService
            // yield a 404 response.
            final ResourceError error = response.error();
            return Response
                    .status(error.getStatusCode())
                    .entity(error.getMessage())
                    .build();
        }
    }

    public static <T> Response contentResponse(Result<T> response) {
        checkNotNull(response, "Null value returned for mocked method. All used rest methods should be mocked");
        if (response.isSuccess()) {
            // The success value becomes the entity and is serialized by whatever providers the
            // server has registered.
            return Response.ok(response.success()).build();
        } else {
            final ResourceError error = response.error();
            return Response
                    .status(error.getStatusCode())
                    .entity(error.getMessage())
                    .build();
        }
    }
}
