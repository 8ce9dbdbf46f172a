/*
 * Keeps an outcome in two slots, and each factory fills at most one of them. isSuccess looks only
 * at whether an error is set.
 */
package com.atlassian.hipchat.api;

/**
 * The outcome of a call to the API: either a value or a {@link ResourceError}.
 */
public class Result<T>
{
    private final T success;
    private final ResourceError error;

    private Result(T success, ResourceError error)
    {
        this.success = success;
        this.error = error;
    }

    public static <T> Result<T> success(T value)
    {
        return new Result<>(value, null);
    }

    public static Result<Void> successVoid()
    {
        return new Result<>(null, null);
    }

    public static <T> Result<T> error(ResourceError error)
    {
        return new Result<>(null, error);
    }

    public boolean isSuccess()
    {
        // A success may hold null, as Void results do, so success is judged by the absent error,
        // not by the value.
        return error == null;
    }

    /**
     * Null after an error, so callers check isSuccess first.
     */
    public T success()
    {
        return success;
    }

    public ResourceError error()
    {
        return error;
    }
}
