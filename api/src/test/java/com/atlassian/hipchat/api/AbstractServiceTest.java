/*
 * Gives service tests a Jersey client that never touches the network. Each request is answered
 * with the status and classpath JSON resource last passed to setupRestResponse, and the body is
 * read through the Jackson provider. Any @Mock fields in a subclass are set up before each test,
 * and expectSuccess unwraps a Result or fails the test with the error's status and message.
 */
package com.atlassian.hipchat.api;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.core.header.InBoundHeaders;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.junit.Assert;
import org.junit.Before;
import org.mockito.MockitoAnnotations;

/**
 * Base of service tests: a Jersey client that answers every request with a canned status and JSON resource.
 */
public abstract class AbstractServiceTest
{
    private Response.Status status;
    private String resourcePath;

    @Before
    public void initMocks()
    {
        // This runs before each test so that a subclass's @Mock fields are fresh every time.
        MockitoAnnotations.openMocks(this);
    }

    /**
     * The status and resource path are read when each request is made, not when the client is
     * built. They must therefore be set before a request, and later calls change the answer for
     * clients already created.
     */
    protected void setupRestResponse(Response.Status status, String resourcePath)
    {
        this.status = status;
        this.resourcePath = resourcePath;
    }

    protected Client getClient()
    {
        DefaultClientConfig config = new DefaultClientConfig();
        config.getSingletons().add(new JacksonJsonProvider());
        // A one-element array lets the lambda reach the client it belongs to, whose message body
        // workers it needs, even though a local variable in a lambda must be effectively final.
        Client[] client = new Client[1];
        client[0] = new Client(request ->
        {
            InBoundHeaders headers = new InBoundHeaders();
            headers.putSingle(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON);
            // getClass() is the running subclass, so a path without a leading "/" is resolved
            // against that subclass's package. A missing resource yields a null stream.
            return new ClientResponse(status, headers, getClass().getResourceAsStream(resourcePath),
                    client[0].getMessageBodyWorkers());
        }, config);
        return client[0];
    }

    /**
     * On failure, this method fails the test with, for example, "Expected success, got 404: Room
     * not found". Otherwise it returns the success value.
     */
    protected <T> T expectSuccess(Result<T> result)
    {
        if (!result.isSuccess())
        {
            Assert.fail("Expected success, got " + result.error().getStatusCode() + ": " + result.error().getMessage());
        }
        return result.success();
    }
}
