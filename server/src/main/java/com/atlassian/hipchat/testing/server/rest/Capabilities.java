/*
 * Answers GET v2/capabilities by fetching capabilities with the caller's token. Only whether the
 * call succeeded reaches the client, as a no-content response.
 */
package com.atlassian.hipchat.testing.server.rest;

import com.atlassian.hipchat.api.HipChatAPI;
import com.atlassian.hipchat.api.Result;
import com.atlassian.hipchat.testing.server.ServerUtil;
import com.google.common.base.Function;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("v2/capabilities")
public class Capabilities {

    private final Function<String,HipChatAPI> apiSupplier;

    public Capabilities(Function<String, HipChatAPI> apiSupplier) {
        this.apiSupplier = apiSupplier;
    }

    @GET
    public Response capabilities(@QueryParam("auth_token") @DefaultValue("") final String authToken) {
        // The Result carries no value, so the response depends only on its outcome.
        final Result<Void> capabilities = apiSupplier.apply(authToken).capabilities().getCapabilities().claim();
        return ServerUtil.noContentResponse(capabilities);
    }

}
