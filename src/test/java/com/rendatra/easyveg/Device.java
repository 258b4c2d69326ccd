package com.rendatra.easyveg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

// What the tests do to the device that hosts the app: its network, its main thread, the activities it starts.
class Device {

    static void offline() {
        // With no active network, isConnectingToInternet returns false.
        network().setActiveNetworkInfo(null);
    }

    static void online() {
        // A connected Wi-Fi network.
        network().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ShadowConnectivityManager network() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
    }

    // Runs the main thread until the condition holds, while the app's requests run on their own threads
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s of wall time. The 20 ms sleep lets background requests finish
        // between passes.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("the app did not get there in 10 s");
    }

    // Runs the main thread for a while, time enough for an answer from the stand-in, were one asked
    static void idleAwhile() throws InterruptedException {
        // 25 passes of 20 ms, about half a second.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static Activity next(Activity from) throws Exception {
        // Builds and sets up the activity that the given one last started.
        return EasyVegHost.start(shadowOf(from).getNextStartedActivity());
    }
}
