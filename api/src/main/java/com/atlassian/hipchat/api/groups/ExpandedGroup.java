/*
 * Read-only view of a group with every field; Group implements it and returns itself from
 * expanded().
 */
package com.atlassian.hipchat.api.groups;

import com.atlassian.hipchat.api.groups.impl.Group;
import com.atlassian.hipchat.api.users.User;

import java.util.Map;

/**
 * A group with all of its fields.
 */
public interface ExpandedGroup
{
    String getId();

    String getName();

    String getDomain();

    String getSubdomain();

    Group.Plan getPlan();

    User getOwner();

    Map<String, String> getLinks();
}
