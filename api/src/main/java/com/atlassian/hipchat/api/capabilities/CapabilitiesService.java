/*
 * Fetches the server's capabilities, reporting only success or failure and not their content.
 */
package com.atlassian.hipchat.api.capabilities;

import com.atlassian.hipchat.api.Result;

import io.atlassian.util.concurrent.Promise;

public interface CapabilitiesService
{
    Promise<Result<Void>> getCapabilities();
}
