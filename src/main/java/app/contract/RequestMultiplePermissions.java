package app.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.a_2;

import b7.g_2;
import b7.l;

import f7.d_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import p6.k_2;
import p6.q_2;

import collections.compat.b0_2;
import collections.compat.f_2;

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
        l.f(context, "context");
        l.f(input, "input");
        return companion.buildRequestIntent(input);
    }

    @Nullable
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> checkPermissions(
            @NonNull Context context, @NonNull String[] input) {
        l.f(context, "context");
        l.f(input, "input");
        // Nothing to ask for, so the answer is given synchronously and no request is launched.
        if (input.length == 0) {
            return new ActivityResultContract.SynchronousResult<>(b0_2.d());
        }
        for (String permission : input) {
            int result = a_2.a(context, permission);
            // One permission not yet granted returns null, so the full request intent is launched.
            if (result
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        int mapCapacity = d_2.a(b0_2.a(input.length), 16);
        LinkedHashMap output = new LinkedHashMap(mapCapacity);
        // Every entry is true because all were checked above; LinkedHashMap keeps input order and
        // a duplicate permission gives one entry.
        for (String element : input) {
            k_2 to = q_2.a(element, true);
            output.put((String) to.c(), (Boolean) to.d());
        }
        return new ActivityResultContract.SynchronousResult<>(output);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled result or missing data gives b0_2.d() rather than null.
        if (resultCode != Activity.RESULT_OK) return b0_2.d();
        if (intent == null) return b0_2.d();

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if ((grantResults == null) || (permissions == null)) return b0_2.d();

        // Associate each permission with its grant result
        List<Boolean> results = new ArrayList(grantResults.length);
        // results[i] matches grantResults[i], kept in order so it pairs by position with
        // permissions.
        for (int i = 0; i < grantResults.length; i++) {
            results.add(grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        List<String> permissionList = f_2.m(permissions);
        return b0_2.g(q6.l.e0(permissionList, results));
    }

    public static final class Companion {


        /**
         * Private Constructor
         */
        private Companion() {
        }

        public Intent buildRequestIntent(String[] input) {
            l.f(input, "input");
            // parseResult reads the same PERMISSIONS extra name, so the two must stay in step.
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            l.e(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }

        /**
         * Only delegates to the private constructor; the marker argument is ignored.
         */
        public Companion(g_2 $constructor_marker) {
            this();
        }
    }
}
