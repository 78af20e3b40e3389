/*
 * Builds the activity's Intent from environment variables, with fallbacks, and starts it through
 * Robolectric's full setup. It then pumps the main looper until the activity reports finished or
 * 30 seconds pass. It prints the example's and the SDK's error log lines, asserts the run
 * finished, and destroys the activity.
 */
package com.zentario.example;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example app under Robolectric, its Android host here, with the settings from the
 * environment (example/run passes them).
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    private static String setting(String name, String fallback) {
        String value = System.getenv(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra("host", "http://localhost:" + setting("PORT", "8080"))
                .putExtra("clientId", setting("CLIENT_ID", "sample-client"))
                .putExtra("clientSecret", setting("CLIENT_SECRET", "sample-secret"))
                .putExtra("customerId", Integer.parseInt(setting("CUSTOMER_ID", "1")))
                .putExtra("venueId", Integer.parseInt(setting("VENUE_ID", "7")));

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        long end = System.currentTimeMillis() + 30000;
        while (!controller.get().isFinished() && System.currentTimeMillis() < end) {
            // idle runs tasks posted to the main looper, so callbacks posted to the main thread
            // get delivered; the sleep gives background work time between passes.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The logs are printed before the assertion, so they show even when the run times out.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(ExampleActivity.TAG) || item.tag.equals("JMap Error")) {
                System.out.println(item.msg);
            }
        }
        assertTrue("The example did not finish", controller.get().isFinished());
        // Destroying the activity runs its onDestroy, which pauses the map if one was shown.
        controller.destroy();
    }
}
