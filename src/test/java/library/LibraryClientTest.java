/*
 * Checks two paths of the client layer under Robolectric. The first registers a fake telemetry
 * Binder for the START intent, sends one TelemetryData through TelemetryClient, then idles the
 * main looper until the returned Task completes and reads back what the binder decoded. The second
 * calls ServiceBrokerConnection's callbacks directly against a BoundServiceClient and records
 * which client callbacks run, and in what order, once the main looper is idled.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.TelemetryData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import client.ClientOptions;
import o3.BoundServiceClient;
import o3.TelemetryDataCreator;
import o3.ServiceBrokerConnection;
import task.Task;
import telemetry.client.TelemetryClient;

/** The telemetry client and the service connection of the base client. */
@RunWith(RobolectricTestRunner.class)
public class LibraryClientTest {

    private static final String TELEMETRY = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    @Test
    public void telemetrySendReachesTheBoundServiceAndCompletesItsTask() {
        List<TelemetryData> sent = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface checks the descriptor token written at the head of the parcel,
                // so a parcel for another interface throws here instead of being decoded.
                data.enforceInterface(TELEMETRY);
                // Transaction 1 with a leading int of 1 means a parcelable follows, and the
                // creator reads the TelemetryData from the rest of the parcel.
                if (code == 1 && data.readInt() == 1) {
                    sent.add((TelemetryData) new TelemetryDataCreator().createFromParcel(data));
                }
                // Returning true for every code marks each call as handled.
                return true;
            }
        };
        // With a null owner, queryLocalInterface for this descriptor returns null, so the client
        // talks through a proxy and every call reaches onTransact above.
        service.attachInterface(null, TELEMETRY);
        Application app = ApplicationProvider.getApplicationContext();
        // Robolectric answers bindService for exactly this intent with the given component and
        // binder, so the bind succeeds without a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.common.telemetry.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "TelemetryService"), service);

        Task task = new TelemetryClient(app, new ClientOptions(null)).sendTelemetry(new TelemetryData(7, null));
        // Capped at five idles, so a task that never completes fails the assertions instead of
        // hanging the test.
        for (int i = 0; i < 5 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(task.isSuccessful());
        assertEquals(1, sent.size());
        // The 7 given to the TelemetryData constructor survives the write-and-read round trip
        // through the parcel.
        assertEquals(7, sent.get(0).zaa());
    }

    @Test
    public void serviceConnectionCallbacksRouteToTheClientHandler() {
        List<String> events = new ArrayList<>();
        // The anonymous subclass only supplies the descriptor and a null wrapper, because this
        // test needs the connection callbacks, not a usable service interface.
        BoundServiceClient client = new BoundServiceClient(Looper.getMainLooper(), new BoundServiceClient.BaseConnectionCallbacks() {
            @Override
            public void onConnected(Bundle hint) {
                events.add("connected");
            }

            @Override
            public void onConnectionSuspended(int cause) {
                events.add("suspended:" + cause);
            }
        }, result -> events.add("failed:" + result.getErrorCode())) {
            @Override
            protected String getExpectedDescriptor() {
                return TELEMETRY;
            }

            @Override
            protected IInterface wrapService(IBinder binder) {
                return null;
            }
        };
        ServiceBrokerConnection connection = new ServiceBrokerConnection(client, 3);
        ComponentName name = new ComponentName("com.google.android.gms", "Broker");

        // Without a binder the connection fails with code 16, told to the failed listener.
        connection.onServiceConnected(name, null);
        // The failure is posted to the client's looper, so nothing is recorded until the main
        // looper runs.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed:16"), events);

        events.clear();
        // Set before the second connect so the successful bind is recorded as "bound:true".
        client.progressCallbacks = result -> events.add("bound:" + result.isSuccess());
        connection.onServiceConnected(name, new Binder());
        connection.onServiceDisconnected(name);
        shadowOf(Looper.getMainLooper()).idle();
        // Both results are posted and delivered in call order: the bind result first, then the
        // suspension with cause 1.
        assertEquals(List.of("bound:true", "suspended:1"), events);
    }
}
