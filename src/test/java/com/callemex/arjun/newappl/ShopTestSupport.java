package com.callemex.arjun.newappl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// What the tests share: starting the app as its launcher does, and waiting for Volley's answers
class ShopTestSupport {

    // Installs Picasso's provider, as the host does for a real install, then starts the launcher activity
    static ActivityController<TabbedActivity> launch() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.callemex.arjun.newappl.com.squareup.picasso");
        return Robolectric.buildActivity(TabbedActivity.class).setup();
    }

    // Runs the main looper, where Volley delivers, until done or ten seconds have passed
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
