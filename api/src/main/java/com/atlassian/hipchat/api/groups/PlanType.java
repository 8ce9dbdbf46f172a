/*
 * Maps plan strings onto constants, falling back to UNKNOWN for null or unmatched input.
 */
package com.atlassian.hipchat.api.groups;

import java.util.Locale;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 * A group's plan, read from its lower-case API value.
 */
public enum PlanType
{
    FREE, PREMIUM, NON_PROFIT, UNKNOWN;

    @JsonCreator
    public static PlanType parseFromHipChatApiValue(String value)
    {
        if (value != null)
        {
            String trimmed = value.trim();
            for (PlanType planType : values())
            {
                // Case-sensitive match on the trimmed value; e.g. " premium " gives PREMIUM,
                // "Premium" gives UNKNOWN.
                if (planType.name().toLowerCase(Locale.ROOT).equals(trimmed))
                {
                    return planType;
                }
            }
        }
        return UNKNOWN;
    }
}
