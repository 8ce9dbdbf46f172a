/*
 * Builds one info-level log line per onRequest call: the request URI without its query, followed
 * by a bracketed list of query and form parameters, each key printed with its quoted values and a
 * closing semicolon.
 */
package com.atlassian.hipchat.testing.server;

import com.sun.jersey.api.representation.Form;
import com.sun.jersey.spi.container.ContainerRequest;
import com.sun.jersey.spi.monitoring.RequestListener;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.core.MultivaluedMap;

import static javax.ws.rs.core.UriBuilder.fromUri;

public class RequestLogger implements RequestListener
{
    /**
     * Logger.getLogger returns the same named logger for every instance, so all RequestLogger
     * instances write to one logger.
     */
    Logger logger = Logger.getLogger(RequestLogger.class.getName());

    @Override
    public void onRequest(long timestamp, ContainerRequest containerRequest)
    {
        // Example: query a=1&a=2 logs as [a= "1" "2";]. Query parameters come first, then form
        // parameters.
        StringBuilder parameters = new StringBuilder("[");
        Form formParameters = containerRequest.getFormParameters();
        MultivaluedMap<String,String> queryParameters = containerRequest.getQueryParameters();

        for(Map.Entry<String, List<String>> entry : queryParameters.entrySet())
        {
            parameters.append(entry.getKey()).append("=");
            // A key whose value list is empty prints as just "key=;", and values are not escaped,
            // so a value containing a quote prints as is.
            for(String value : entry.getValue())
            {
                parameters.append(" \"").append(value).append("\"");
            }
            parameters.append(";");
        }

        // Form parameters are walked by key in the form's own order, and a key is printed again if
        // it also appeared in the query.
        for(String key : formParameters.keySet())
        {
            parameters.append(key).append("=");
            for(String value : formParameters.get(key))
            {
                parameters.append(" \"").append(value).append("\"");
            }
            parameters.append(";");
        }

        parameters.append("]");

        // The query is dropped from the URI because its parameters already appear in the list.
        URI requestUri = fromUri(containerRequest.getRequestUri()).replaceQuery("").build();
        logger.info("Request '" + requestUri + "' with parameters' " + parameters);
    }
}
