/*
 * A coroutine context element registered under CoroutineExceptionHandler.Key with an empty
 * handleException, so uncaught coroutine failures passed to it are dropped with no logging or
 * rethrow.
 */
package app.handlers;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Exception handler that ignores every exception.
 */
public final class DefaultExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    private volatile Object _preHandler;

    public DefaultExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
    }
}
