/*
 * Checks that PlanType.parseFromHipChatApiValue turns raw API strings into plan types, with null,
 * empty and unrecognised input all giving UNKNOWN.
 */
package com.atlassian.hipchat.api.groups.impl;

import com.atlassian.hipchat.api.groups.PlanType;

import junit.framework.TestCase;

import org.junit.Test;

public class PlanTypeTest
{
    @Test
    public void testPlanTypeParsing() throws Exception
    {
        testPlanTypeParsing(PlanType.UNKNOWN, null);
        testPlanTypeParsing(PlanType.UNKNOWN, "");
        testPlanTypeParsing(PlanType.UNKNOWN, "abcd");
        testPlanTypeParsing(PlanType.NON_PROFIT, "non_profit");
        // Padding around the value must be ignored, so matching has to work on the trimmed text.
        testPlanTypeParsing(PlanType.PREMIUM, "   premium   ");
        testPlanTypeParsing(PlanType.UNKNOWN, "unknown");

    }

    /**
     * Parses the value and compares it with the expected constant.
     */
    private void testPlanTypeParsing(PlanType expectedPlanType, String hipChatApiValue)
    {
        PlanType actualPlanType = PlanType.parseFromHipChatApiValue(hipChatApiValue);
        TestCase.assertEquals(expectedPlanType, actualPlanType);
    }

}
