/*
 * Simulates a login flow with cookies. GET serves login.html and, when a redirect query value is
 * given, stores it in a "redirect" cookie. POST reads that cookie back, sets "loggedin" to true
 * and answers with a 303 to the stored target, or with 200 if no cookie is present. A redirect
 * therefore only happens if the GET came first. Logout just sets "loggedin" to false.
 */
package com.atlassian.hipchat.testing.server.pages;

import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;

import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;

@Path("login")
public class Auth {

    @GET
    @Produces(MediaType.TEXT_HTML)
    public Response login(@QueryParam("redirect") URI redirect) throws IOException {
        // The page is read from the classpath using the platform default charset.
        String page = Resources.toString(Resources.getResource("login.html"), Charset.defaultCharset());
        if (redirect == null) {
            return Response.ok(page, MediaType.TEXT_HTML).build();
        }
        return Response.ok(page, MediaType.TEXT_HTML).cookie(new NewCookie("redirect", redirect.toString())).build();
    }

    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @POST
    public Response performLogin(@CookieParam("redirect") String redirectTo) {
        if (redirectTo == null) {
            return Response.ok().cookie(new NewCookie("loggedin", "true")).build();
        }
        // URI.create throws IllegalArgumentException if the cookie value is not a valid URI.
        return Response.seeOther(URI.create(redirectTo)).cookie(new NewCookie("loggedin", "true")).build();
    }

    @Path("logout")
    @GET
    public Response logout() {
        return Response.ok().cookie(new NewCookie("loggedin", "false")).build();
    }

}
