/*
 * Requests a set of Android runtime permissions and reports each one's grant state as a map.
 * createIntent builds the request Intent through the companion. getSynchronousResult first checks
 * whether every permission is already held, so the launch can be skipped. parseResult pairs the
 * permission names with the grant codes carried back in the returned Intent. Empty input, a non-OK
 * result or missing extras all give an empty map.
 */
package app.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import collections.compat.MapsKt;
import kotlin.collections.ArraysKt;

/**
 * An {@link ActivityResultContract} that handles multiple permission requests, providing a
 * mapping of permission to whether or not that permission was granted.
 */
public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    public static final Companion companion = new Companion(null);

    @Override
    public Intent createIntent(@NonNull Context context, String[] inputs) {
        return buildIntent(context, inputs);
    }

    @Override
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> getSynchronousResult(@NonNull Context context, String[] inputs) {
        return checkPermissions(context, inputs);
    }

    @NonNull
    public Intent buildIntent(@NonNull Context context, @NonNull String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return companion.buildRequestIntent(input);
    }

    @Nullable
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> checkPermissions(
            @NonNull Context context, @NonNull String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // With nothing to request, the answer is known at once: an empty map, with no launch
        // needed.
        if (input.length == 0) {
            return new ActivityResultContract.SynchronousResult<>(MapsKt.emptyMap());
        }
        // A single permission that is not granted returns null, so the caller gets no synchronous
        // result and must launch the request Intent for the whole array.
        for (String permission : input) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        // Capacity is at least 16; for example, three permissions still get a map of capacity 16
        // or more.
        int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
        // LinkedHashMap keeps the input order, and a repeated permission just overwrites its
        // earlier entry with true again.
        LinkedHashMap output = new LinkedHashMap(mapCapacity);
        for (String element : input) {
            Pair pair = TuplesKt.to(element, true);
            output.put(pair.getFirst(), pair.getSecond());
        }
        return new ActivityResultContract.SynchronousResult<>(output);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled result or missing data gives MapsKt.emptyMap() rather than null.
        if (resultCode != Activity.RESULT_OK) return MapsKt.emptyMap();
        if (intent == null) return MapsKt.emptyMap();

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // If either array is absent, names can't be matched to results, so an empty map is
        // returned.
        if ((grantResults == null) || (permissions == null)) return MapsKt.emptyMap();

        // Associate each permission with its grant result
        List<Boolean> results = new ArrayList(grantResults.length);
        for (int i = 0; i < grantResults.length; i++) {
            results.add(grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        // Null names are dropped before pairing, so only non-null names reach the map.
        List<String> permissionList = ArraysKt.filterNotNull(permissions);
        // zip pairs names and results by position and stops at the shorter list, and toMap keeps
        // the last value for a repeated name. For example, ["CAMERA","RECORD_AUDIO"] with grant
        // codes [0,-1] gives {CAMERA=true, RECORD_AUDIO=false}.
        return MapsKt.toMap(kotlin.collections.CollectionsKt.zip(permissionList, results));
    }

    public static final class Companion {


        /**
         * Private Constructor
         */
        private Companion() {
        }

        public Intent buildRequestIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // The input array goes under the same extra key that parseResult reads the permission
            // names back from.
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            // Asserts that the built Intent is non-null before returning it.
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }

        /**
         * Used only to create the single shared companion field, and it just forwards to the
         * private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
