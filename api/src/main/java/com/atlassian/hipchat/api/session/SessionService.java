/*
 * Declares the token calls: one fetches a client-credentials token, and the other reads the
 * session behind a given token.
 */
package com.atlassian.hipchat.api.session;

import com.atlassian.hipchat.api.Result;

import io.atlassian.util.concurrent.Promise;

public interface SessionService
{
    Promise<Result<GenerateTokenResult>> generateClientCredentialsToken();

    Promise<Result<SessionResult>> getSession(String token);
}
