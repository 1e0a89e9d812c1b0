/*
 * Defines a contract that builds a launch Intent from an input, can optionally answer at once
 * without launching, and turns a result code plus returned Intent into the output type.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ActivityResultContract<I, O> {

    public abstract Intent createIntent(@NonNull Context context, I input);

    public final static class SynchronousResult<O> {
        private final O value;
        public SynchronousResult(O value) { this.value = value; }
        public O getValue() { return this.value; }
    }
    /**
     * Defaults to null, so by default there is no synchronous result.
     */
    public SynchronousResult<O> getSynchronousResult(@NonNull Context context, I input) {
        return null;
    }

    public abstract O parseResult(int resultCode, @Nullable Intent intent);
}
