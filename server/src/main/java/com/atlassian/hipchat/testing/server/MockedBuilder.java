package com.atlassian.hipchat.testing.server;

import org.mockito.Mockito;
import org.mockito.stubbing.Answer;

/**
 * Default answer for builder mocks: a method that returns the builder's own type answers with the mock
 * itself, so chained calls reach the stubbed build(); anything else answers as Mockito's defaults.
 */
public class MockedBuilder
{
    public static Answer<Object> builder()
    {
        return invocation -> invocation.getMethod().getReturnType().isInstance(invocation.getMock())
                ? invocation.getMock()
                : Mockito.RETURNS_DEFAULTS.answer(invocation);
    }
}
