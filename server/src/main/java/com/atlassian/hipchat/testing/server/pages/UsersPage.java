/*
 * Serves authorize.html at /users/authorize. When redirect_uri is given, it is stored in the same
 * "redirect" cookie that Auth.performLogin reads, so a later login POST that carries the cookie is
 * redirected there.
 */
package com.atlassian.hipchat.testing.server.pages;

import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;

@Path("/users")
public class UsersPage {
    @GET
    @Path("authorize")
    @Produces(MediaType.TEXT_HTML)
    public Response authorize(@QueryParam("redirect_uri") URI redirect) throws IOException {
        String page = Resources.toString(Resources.getResource("authorize.html"), Charset.defaultCharset());
        if (redirect == null) {
            return Response.ok(page, MediaType.TEXT_HTML).build();
        }
        return Response.ok(page, MediaType.TEXT_HTML).cookie(new NewCookie("redirect", redirect.toString())).build();
    }
}
