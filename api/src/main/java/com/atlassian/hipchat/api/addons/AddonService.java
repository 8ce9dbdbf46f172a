/*
 * Reads an add-on by id, and updates its capabilities URL and enabled flag, each as a promised
 * Result.
 */
package com.atlassian.hipchat.api.addons;

import com.atlassian.hipchat.api.Result;

import io.atlassian.util.concurrent.Promise;

import java.net.URI;

public interface AddonService
{
    Promise<Result<GetAddonResult>> getAddon(String id);

    Promise<Result<Void>> updateAddon(String id, URI capabilitiesUrl, boolean enabled);
}
