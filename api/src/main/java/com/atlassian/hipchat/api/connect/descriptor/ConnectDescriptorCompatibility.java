package com.atlassian.hipchat.api.connect.descriptor;

/**
 * How a descriptor differs from the one it replaces, the weightiest difference first.
 */
public enum ConnectDescriptorCompatibility
{
    COMPATIBLE, META_DATA_CHANGE, CAPABILITIES_REMOVED, CAPABILITIES_ADDED, SCOPE_INCREASE, IDENTITY_CHANGE
}
