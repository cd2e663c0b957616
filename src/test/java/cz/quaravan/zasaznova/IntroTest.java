/*
 * Runs MyIntro against an ApiServerRule server whose data folder is a new temporary folder, one
 * server for the whole class. Each test writes getSettings.json, plus images under options/,
 * before building the activity, then settles the queued tasks. Checks cover the slide's texts,
 * colours and pictures, the values stored in shared preferences, and that the app survives an
 * intro left before its settings arrive.
 */
package cz.quaravan.zasaznova;

import static cz.quaravan.zasaznova.ApiServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @ClassRule
    public static final ApiServerRule server = new ApiServerRule(null);

    @Test
    public void slideShowsAndStoresTheServersSettings() throws Exception {
        server.write("getSettings.json", "{\"content\":["
                + "{\"option\":\"applicationTitle\",\"value\":\"U Lípy\"},"
                + "{\"option\":\"applicationAddress\",\"value\":\"Náměstí 12\"},"
                + "{\"option\":\"applicationTitleColor\",\"value\":\"#B71C1C\"},"
                + "{\"option\":\"applicationAddressColor\",\"value\":\"#0D47A1\"},"
                + "{\"option\":\"applicationPhone\",\"value\":\"500600700\"},"
                + "{\"option\":\"applicationImage\",\"value\":\"bg.png\"},"
                + "{\"option\":\"applicationLogo\",\"value\":\"logo.png\"}]}");
        // The images are served under options/, matching the names in the settings values; the bg
        // drawable is 64 pixels wide.
        server.image("options/bg.png", "bg");
        server.image("options/logo.png", "chef");
        MyIntro intro = Robolectric.buildActivity(MyIntro.class).setup().get();
        // settle waits for the settings download and the picture downloads it starts, then runs
        // their results on the main looper.
        settle();

        TextView title = intro.findViewById(R.id.introTitle);
        TextView address = intro.findViewById(R.id.introAddress);
        assertEquals("U Lípy", title.getText().toString());
        assertEquals(Color.parseColor("#B71C1C"), title.getCurrentTextColor());
        assertEquals("Náměstí 12", address.getText().toString());
        assertEquals(Color.parseColor("#0D47A1"), address.getCurrentTextColor());
        // The widths tell the pictures apart: 64 is the bg file served as the image, and 48 is
        // what the test expects of the chef file served as the logo.
        assertEquals(64, ((BitmapDrawable) ((ImageView) intro.findViewById(R.id.bg)).getDrawable()).getBitmap().getWidth());
        assertEquals(48, ((BitmapDrawable) ((ImageView) intro.findViewById(R.id.logo)).getDrawable()).getBitmap().getWidth());

        SharedPreferences preferences = intro.getSharedPreferences("cz.quaravan.zasaznova", 0);
        StringBuilder stored = new StringBuilder();
        // Each key is read with the APPLICATION_ prefix; a key that was not stored would appear as
        // "null" in the joined string.
        for (String key : new String[]{"TITLE", "ADDRESS", "TITLE_COLOR", "ADDRESS_COLOR", "PHONE", "IMAGE", "LOGO"}) {
            stored.append(preferences.getString("APPLICATION_" + key, null)).append('|');
        }
        assertEquals("U Lípy|Náměstí 12|#B71C1C|#0D47A1|500600700|bg.png|logo.png|", stored.toString());

        ArrayList<View> done = new ArrayList<View>();
        // The button is found by its text rather than by id, and clicking it is expected to finish
        // the intro.
        intro.getWindow().getDecorView().findViewsWithText(done, intro.getString(R.string.text_004),
                View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void withoutColoursImageOrLogoTheSlideShowsBlackTextAndTheBundledPictures() throws Exception {
        server.write("getSettings.json", "{\"content\":["
                + "{\"option\":\"applicationTitle\",\"value\":\"U Lípy\"},"
                + "{\"option\":\"applicationImage\",\"value\":\"null\"}]}");
        MyIntro intro = Robolectric.buildActivity(MyIntro.class).setup().get();
        settle();

        assertEquals(Color.BLACK, ((TextView) intro.findViewById(R.id.introTitle)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) intro.findViewById(R.id.introAddress)).getCurrentTextColor());
        // getCreatedFromResId shows the picture came from a bundled resource rather than a
        // download.
        assertEquals(R.drawable.bg, shadowOf(((ImageView) intro.findViewById(R.id.bg)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.abstract_logo,
                shadowOf(((ImageView) intro.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingTheIntroBeforeItsSettingsArriveKeepsTheAppRunning() throws Exception {
        server.write("getSettings.json", "{\"content\":[{\"option\":\"applicationTitle\",\"value\":\"U Lípy\"}]}");
        CountDownLatch left = new CountDownLatch(1);
        // This task blocks the serial executor, so MyIntro's settings task cannot run until the
        // activity has been destroyed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Robolectric.buildActivity(MyIntro.class).setup().pause().stop().destroy();
        // Releasing the latch lets the download finish and deliver its result to a destroyed
        // activity; the test passes if settle throws nothing.
        left.countDown();
        settle();
    }
}
