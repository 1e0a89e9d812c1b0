package app.crash;

import app.internal.ConstructorMarker;

import app.dispatch.Delay;
import app.dispatch.MainDispatcher;

public abstract class BaseHandler extends MainDispatcher implements Delay {
    /**
     * Private, so subclasses have to go through the ConstructorMarker constructor.
     */
    private BaseHandler() {
    }

    public BaseHandler(ConstructorMarker context) {
        this();
    }
}
