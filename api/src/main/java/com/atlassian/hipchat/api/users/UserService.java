/*
 * Declares a lookup of a single user by id or email, answered with a Promise of a Result.
 */
package com.atlassian.hipchat.api.users;

import com.atlassian.hipchat.api.Result;

import io.atlassian.util.concurrent.Promise;

public interface UserService
{
    Promise<Result<User>> getUser(String idOrEmail);
}
