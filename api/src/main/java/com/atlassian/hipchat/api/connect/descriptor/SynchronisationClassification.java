package com.atlassian.hipchat.api.connect.descriptor;

/**
 * Whether a stage of a descriptor update may be applied at once or waits for a user's approval.
 */
public enum SynchronisationClassification
{
    AUTOMATIC, USER_APPROVED
}
