/*
 * Package-private abstract callback with two hooks that subclasses must implement.
 */
package location.fused;

/** Receives a StatusResult, then onFinish once the call is done. */
abstract class ResultCallbackBase {
    public abstract void onResult(StatusResult statusResult);

    public abstract void onFinish();
}
