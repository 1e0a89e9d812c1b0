/*
 * Coroutine exception handler that, only on API levels 26 and 27, passes each exception to the
 * thread's uncaught-exception pre-handler. It finds that handler through a reflective static
 * method on Thread, which it looks up once and caches. Otherwise it does nothing.
 */
package app.crash;

import android.os.Build;

import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class UncaughtPreHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    // Holds `this` until the lookup has run, then the resolved method or null.
    private volatile Object _preHandler;

    public UncaughtPreHandler() {
        super(CoroutineExceptionHandler.Key);
        // Using `this` as the "not looked up yet" marker leaves null free to mean "looked up, but
        // not available".
        this._preHandler = this;
    }

    // Looks up Thread.getUncaughtExceptionPreHandler by reflection, once.
    private final Method getPreHandler() {
        Object obj = this._preHandler;
        // Once the lookup has run, the cached result is returned, even when that result is null.
        if (obj != this) {
            return (Method) obj;
        }
        Method preHandlerMethod = null;
        try {
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
            // Only a public static method is kept, because it is later invoked with a null
            // receiver.
            if (!Modifier.isPublic(declaredMethod.getModifiers()) || !Modifier.isStatic(declaredMethod.getModifiers())) {
                declaredMethod = null;
            }
            preHandlerMethod = declaredMethod;
        } catch (Throwable ignored) {
        }
        // The cache is written without a lock. Two threads calling at the same time may both do
        // the lookup, but they store the same result.
        this._preHandler = preHandlerMethod;
        return preHandlerMethod;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
        // For example, SDK 25 and SDK 28 return here, and only 26 and 27 go on.
        if (Build.VERSION.SDK_INT < 26 || 28 <= Build.VERSION.SDK_INT) {
            return;
        }
        Method preHandler = getPreHandler();
        Object handlerObject;
        try {
            // Reflective access or invocation errors are rethrown wrapped in a RuntimeException.
            handlerObject = preHandler != null ? preHandler.invoke(null, new Object[0]) : null;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        // A null or non-handler result is ignored, and the exception is not passed on.
        if (handlerObject instanceof Thread.UncaughtExceptionHandler) {
            uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) handlerObject;
        } else {
            uncaughtExceptionHandler = null;
        }
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
        }
    }
}
