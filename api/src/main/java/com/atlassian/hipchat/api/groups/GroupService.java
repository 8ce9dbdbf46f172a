/*
 * Fetches one group by id, with an optional expansion string, as a promised Result.
 */
package com.atlassian.hipchat.api.groups;

import com.atlassian.hipchat.api.Result;

import io.atlassian.fugue.Option;
import io.atlassian.util.concurrent.Promise;

public interface GroupService
{
    Promise<Result<ExpandedGroup>> getGroup(String id, Option<String> expansions);
}
