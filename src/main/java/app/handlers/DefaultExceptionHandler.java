package app.handlers;

import context.ContextElementBase;
import context.ExecutionContext;

import handling.ThrowableHandler;

/**
 * Exception handler that ignores every exception.
 */
public final class DefaultExceptionHandler extends ContextElementBase implements ThrowableHandler {

    private volatile Object _preHandler;

    public DefaultExceptionHandler() {
        super(ThrowableHandler.KEY);
        this._preHandler = this;
    }

    /**
     * Empty body: every exception passed here is dropped, neither logged nor rethrown.
     */
    @Override
    public void handleException(ExecutionContext context, Throwable exception) {
    }
}
