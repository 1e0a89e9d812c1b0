/*
 * Helpers that turn the app's asynchronous results into plain values by polling with
 * Backend.idleUntil until a field or flag changes.
 */
package travel;

import android.app.Activity;
import android.content.Context;

import app.model.PromoListing;
import app.request.DriverRequest;
import testsupport.App;
import testsupport.Backend;

/** The travel tests' own steps: the encoded photo of a screen, the drive log as the app reads it. */
final class TravelSupport {
    private TravelSupport() {
    }

    /** Waits until the screen's Glide target has encoded the photo into its photoData field. */
    static void awaitEncodedPhoto(Activity screen) {
        // String.valueOf turns a null field into the text "null", so only an empty string keeps
        // the wait going.
        Backend.idleUntil(() -> !String.valueOf(App.field(screen, "photoData")).isEmpty());
    }

    /** The drive log of a service form as the app reads it (get/driver). */
    static PromoListing driveLog(Context context, String code) {
        PromoListing[] log = new PromoListing[1];
        boolean[] done = new boolean[1];
        // The arrays let the lambda hand back its result; done is kept apart from log so that a
        // null item still ends the wait.
        new DriverRequest(context).getDriver(code, (success, error, item) -> {
            log[0] = item;
            done[0] = true;
        });
        Backend.idleUntil(() -> done[0]);
        return log[0];
    }
}
