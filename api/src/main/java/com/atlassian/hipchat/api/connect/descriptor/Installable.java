/*
 * Holds an add-on's install and uninstall callback URIs. They compare by value, so descriptor
 * comparisons can tell a changed callback from an unchanged one.
 */
package com.atlassian.hipchat.api.connect.descriptor;

import java.net.URI;
import java.util.Objects;

public class Installable
{
    private final URI installedUrl;
    private final URI uninstalledUrl;

    public Installable(URI installedUrl, URI uninstalledUrl)
    {
        this.installedUrl = installedUrl;
        this.uninstalledUrl = uninstalledUrl;
    }

    @Override
    public boolean equals(Object o)
    {
        // Either URI may be null; two nulls in the same position count as equal.
        return o instanceof Installable && Objects.equals(installedUrl, ((Installable) o).installedUrl)
                && Objects.equals(uninstalledUrl, ((Installable) o).uninstalledUrl);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(installedUrl, uninstalledUrl);
    }
}
