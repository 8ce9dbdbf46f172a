/*
 * Holds a vendor's URI and name with value equality; ConnectDescriptor compares vendors this way
 * when it looks for metadata changes.
 */
package com.atlassian.hipchat.api.connect.descriptor;

import java.net.URI;
import java.util.Objects;

public class Vendor
{
    private final URI url;
    private final String name;

    public Vendor(URI url, String name)
    {
        this.url = url;
        this.name = name;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Vendor && Objects.equals(url, ((Vendor) o).url) && Objects.equals(name, ((Vendor) o).name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(url, name);
    }
}
