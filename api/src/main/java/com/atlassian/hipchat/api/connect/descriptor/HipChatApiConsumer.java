package com.atlassian.hipchat.api.connect.descriptor;

import com.atlassian.hipchat.api.HipChatScope;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

/**
 * The add-on's use of the REST API: the name it sends as and the scopes it asks for, held as a set.
 */
public class HipChatApiConsumer
{
    final String fromName;
    final Set<HipChatScope> scopes;

    public HipChatApiConsumer(String fromName, HipChatScope... scopes)
    {
        this.fromName = fromName;
        EnumSet<HipChatScope> scopeSet = EnumSet.noneOf(HipChatScope.class);
        scopeSet.addAll(Arrays.asList(scopes));
        this.scopes = Collections.unmodifiableSet(scopeSet);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof HipChatApiConsumer && Objects.equals(fromName, ((HipChatApiConsumer) o).fromName)
                && scopes.equals(((HipChatApiConsumer) o).scopes);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(fromName, scopes);
    }
}
