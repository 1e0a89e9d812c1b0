/*
 * Abstract base for a main-thread coroutine dispatcher that supports delays, built only through
 * the constructor that takes a marker.
 */
package app.crash;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class BaseHandler extends MainCoroutineDispatcher implements Delay {
    private BaseHandler() {
    }

    public BaseHandler(DefaultConstructorMarker marker) {
        this();
    }
}
