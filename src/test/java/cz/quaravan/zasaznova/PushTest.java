package cz.quaravan.zasaznova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Looks through every receiver registered on the test application for a filter with this
     * action, so the tests can tell whether destroy unregistered it.
     */
    private static boolean registered(String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void notificationMessageShowsOnTheMainScreenAndDataOnlyDoesNot() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage("push", Collections.singletonMap("offer", "1"), null, null));
        // Runs the tasks queued on the main looper, so work the service posted to the main thread
        // has run before the assertions read the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        service.onMessageReceived(new RemoteMessage("push", Collections.<String, String>emptyMap(), "Akce", "Sleva 20 %"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Akce", shadowOf(dialog).getTitle().toString());
        assertEquals("Sleva 20 %", shadowOf(dialog).getMessage().toString());

        // Destroying the activity must also unregister its receiver for "MainActivityBroadcast".
        main.destroy();
        assertFalse(registered("MainActivityBroadcast"));
    }

    @Test
    public void startStartsNotificationServiceWhichKeepsItsReceiverWhileItRuns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity must have started NotificationService; the service is then built
        // from that same intent.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create();
        assertTrue(registered("NotificationService"));
        service.destroy();
        assertFalse(registered("NotificationService"));
    }
}
