/*
 * Checks several small library pieces directly, without launching an activity. Regex and StringsKt
 * cover split limits, overflow-bounded long parsing, replacement and blank checks; the permission
 * contract is checked for the intent it builds, the result it returns without launching once every
 * permission is held, and the map it parses from the reply extras. A recording Binder shows what
 * transaction BinderProxyBase sends, and the last tests cover the children-alpha property and the
 * search adapter's bind and click path.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.ActivityResult;
import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.animation.ChildrenAlphaProperty;
import app.contract.RequestMultiplePermissions;
import app.contract.StartActivityForResult;
import app.ipc.BinderProxyBase;
import app.model.ListItemRecord;
import app.search.SearchAdapter;
import app.text.Regex;
import app.text.StringsKt;

/** Text parsing, the activity-result contracts, the binder proxy and the alpha property. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTextContractTest {

    @Test
    public void regexSplitsAndStringNumbersParse() {
        Regex comma = new Regex(",");
        // Limit 2 stops after one split and leaves the remainder "b,c" whole.
        assertEquals(List.of("a", "b,c"), comma.split("a,b,c", 2));
        // Limit 0 keeps the empty field after the trailing comma, giving four parts.
        assertEquals(List.of("a", "b", "c", ""), comma.split("a,b,c,", 0));
        try {
            // A negative limit is rejected with IllegalArgumentException.
            comma.split("a", -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // Long.MIN_VALUE parses even though its magnitude is one past Long.MAX_VALUE.
        assertEquals(Long.valueOf(Long.MIN_VALUE), StringsKt.toLongOrNull("-9223372036854775808"));
        // One above Long.MAX_VALUE overflows, so null is returned instead of a wrapped value.
        assertNull(StringsKt.toLongOrNull("9223372036854775808"));
        // A leading plus is accepted, while an embedded non-digit or a lone sign gives null.
        assertEquals(Long.valueOf(42), StringsKt.toLongOrNull("+42"));
        assertNull(StringsKt.toLongOrNull("4x2"));
        assertNull(StringsKt.toLongOrNull("-"));

        // Everything before the first ':' is replaced and the delimiter and the rest are kept, so
        // "old:rest" becomes "new:rest".
        assertEquals("new:rest", StringsKt.replaceBefore("old:rest", ':', "new", 0, null));
        // With ignoreCase true both 'X' and 'x' match, giving "a-b-c".
        assertEquals("a-b-c", StringsKt.replaceIgnoreCase("aXbxc", "x", "-", true, 0, null));
        // Tabs count as whitespace, so a string of only spaces and tabs is blank.
        assertTrue(StringsKt.isBlank(" \t"));
    }

    @Test
    public void permissionContractBuildsItsIntentAndParsesTheResult() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        Application app = ApplicationProvider.getApplicationContext();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};

        Intent intent = contract.createIntent(app, asked);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.getAction());
        // Not granted yet, so the request has to be launched.
        assertNull(contract.getSynchronousResult(app, asked));

        Intent reply = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", asked)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                        new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Permissions are paired by index with the grant results array: CAMERA with GRANTED gives
        // true, location with DENIED gives false.
        Map<String, Boolean> result = contract.parseResult(Activity.RESULT_OK, reply);
        assertEquals(Boolean.TRUE, result.get(Manifest.permission.CAMERA));
        assertEquals(Boolean.FALSE, result.get(Manifest.permission.ACCESS_FINE_LOCATION));
        // A result code other than RESULT_OK yields an empty map, whatever the extras hold.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, reply).isEmpty());

        Shadows.shadowOf(app).grantPermissions(asked);
        // Once both are granted, the contract answers at once with a map holding every asked
        // permission as true.
        Map<String, Boolean> granted = contract.getSynchronousResult(app, asked).getValue();
        assertEquals(2, granted.size());
        assertTrue(granted.get(Manifest.permission.CAMERA));

        Intent data = new Intent("x");
        // The code and the intent are kept as given, even for a cancelled result.
        ActivityResult activityResult = new StartActivityForResult().parseResult(Activity.RESULT_CANCELED, data);
        assertEquals(Activity.RESULT_CANCELED, activityResult.getResultCode());
        assertEquals(data, activityResult.getData());
    }

    /**
     * Records the code and flags of the last transaction; -1 marks that none has arrived.
     */
    static final class RecordingBinder extends Binder {
        int code = -1;
        int flags = -1;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            this.flags = flags;
            return true;
        }
    }

    static final class Proxy extends BinderProxyBase {
        Proxy(IBinder remote) {
            super(remote, "test.Descriptor");
        }

        void send(int code) {
            // transactOneway sends with FLAG_ONEWAY, which the recording binder reads back.
            transactOneway(code, newInterfaceParcel());
        }
    }

    @Test
    public void onewayTransactionCarriesTheGivenCode() {
        RecordingBinder binder = new RecordingBinder();
        // transact on a local Binder calls onTransact on the calling thread, so the fields are set
        // when send returns.
        new Proxy(binder).send(7);
        assertEquals(7, binder.code);
        assertEquals(IBinder.FLAG_ONEWAY, binder.flags);
    }

    @Test
    public void childrenAlphaIsSetOnEveryChildAndRemembered() {
        FrameLayout group = new FrameLayout(ApplicationProvider.getApplicationContext());
        TextView child = new TextView(group.getContext());
        group.addView(child);
        // Before anything is set the property reads 1.0.
        assertEquals(1.0f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
        ChildrenAlphaProperty.CHILDREN_ALPHA.set(group, 0.25f);
        // The child takes the new alpha, and reading the property back gives the same 0.25.
        assertEquals(0.25f, child.getAlpha(), 0f);
        assertEquals(0.25f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
    }

    @Test
    public void searchAdapterShowsRecordsAndReportsTheClickedOne() {
        ListItemRecord van = new ListItemRecord(3, "Van", "m", "WXY 1", "b", "t", "0", "1970");
        List<ListItemRecord> picked = new ArrayList<>();
        // The click listener is picked::add, so a tap on a row appends that row's record.
        SearchAdapter adapter = new SearchAdapter(new ArrayList<>(), picked::add);
        adapter.addItems(List.of(van));
        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());
        // The raw Adapter type lets the test create and bind a holder without naming the adapter's
        // holder class.
        RecyclerView.Adapter rows = adapter;
        RecyclerView.ViewHolder holder = rows.onCreateViewHolder(parent, 0);
        rows.bindViewHolder(holder, 0);
        TextView title = holder.itemView.findViewById(my.com.ne.jobdeskapps.R.id.tvSearchItems);
        // The second constructor argument, "Van", is what the row's title shows.
        assertEquals("Van", title.getText().toString());
        // Clicking the bound item view reports the record at position 0.
        holder.itemView.performClick();
        assertEquals(List.of(van), picked);
        adapter.clear();
        // clear leaves the adapter with no items.
        assertEquals(0, adapter.getItemCount());
    }
}
