package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A contract which takes an {@link Intent} as the input, passes it through unchanged and
 * returns the result code and data as a {@code androidx.activity.result.ActivityResult} result.
 */
public final class StartActivityForResult
        extends ActivityResultContract<Intent, androidx.activity.result.ActivityResult> {

    /**
     * The companion has no members; this static instance is the only one.
     */
    public static final Companion companion = new Companion(null);

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Intent intent) {
        // The Intent is passed through unchanged; context is not used to build it.
        return passthrough(context, intent);
    }

    @NonNull
    public Intent passthrough(@NonNull Context context, @NonNull Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public androidx.activity.result.ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
        // The result code and data are wrapped as-is, with no RESULT_OK check, and intent may be
        // null.
        return new androidx.activity.result.ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
