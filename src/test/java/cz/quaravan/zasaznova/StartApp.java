/*
 * Runs the app against ApiServerRule, which serves stubs/data, and prints what each screen shows
 * instead of asserting it. settle is called after each step that can reach the server, before the
 * views that show its answers are read. The menu is printed group by group, with each group's
 * children indented beneath it. Each flat list is printed after a click on its button, and every
 * row is reduced to its visible texts by texts().
 */
package cz.quaravan.zasaznova;

import static cz.quaravan.zasaznova.ApiServerRule.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;

/**
 * The app's start: mvn -q test -Dtest=StartApp runs MainActivity against the stand-in server on
 * stubs/data, shows the intro that it starts, adds the first menu product to the cart as a user would, and prints every list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @ClassRule
    public static final ApiServerRule server = new ApiServerRule(Paths.get("stubs/data"));

    /** The visible texts of a row, as its views show them. */
    static String texts(View view) {
        // A view that is not VISIBLE gives "" for itself and all its children. Buttons are
        // TextViews, so their labels count as text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        // The loop runs only for a ViewGroup, so a view that is neither a TextView nor a group,
        // such as an image, gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            // Empty children add no " | ". For example, a row holding "Soup", a hidden price and
            // "45" gives "Soup | 45".
            texts.append(texts.length() > 0 && !child.isEmpty() ? " | " : "").append(child);
        }
        return texts.toString();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Robolectric does not launch the next activity, so the intro is built from the intent
        // that MainActivity started.
        MyIntro intro = Robolectric.buildActivity(MyIntro.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        System.out.println("== Intro");
        System.out.println("  " + ((TextView) intro.findViewById(R.id.introTitle)).getText() + " | "
                + ((TextView) intro.findViewById(R.id.introAddress)).getText());

        ExpandableListView menu = activity.findViewById(R.id.menuList);
        ExpandableListAdapter menuAdapter = menu.getExpandableListAdapter();
        // With a null convertView the adapter inflates a fresh row for the first child of the
        // first group. This needs the menu to be loaded already, which is why settle() runs first.
        // The click opens a dialog, and its positive button confirms the addition.
        menuAdapter.getChildView(0, 0, false, null, menu).findViewById(R.id.addToCart).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        System.out.println("== " + ((Button) activity.findViewById(R.id.menuButton)).getText());
        for (int group = 0; group < menuAdapter.getGroupCount(); group++) {
            System.out.println("  " + texts(menuAdapter.getGroupView(group, true, null, menu)));
            for (int child = 0; child < menuAdapter.getChildrenCount(group); child++) {
                System.out.println("    " + texts(menuAdapter.getChildView(group, child, false, null, menu)));
            }
        }
        // Each pair holds a button and the list it shows. The button is clicked before its list is
        // read.
        int[][] buttonsAndLists = {{R.id.weekMenuButton, R.id.weekMenuList}, {R.id.cartButton, R.id.cartList},
                {R.id.eventsButton, R.id.eventList}, {R.id.ordersButton, R.id.orderList}};
        for (int[] buttonAndList : buttonsAndLists) {
            activity.findViewById(buttonAndList[0]).performClick();
            System.out.println("== " + ((Button) activity.findViewById(buttonAndList[0])).getText());
            ListView list = activity.findViewById(buttonAndList[1]);
            // Each row is built with a null convertView, so it is inflated fresh from the adapter
            // data, whatever the list has laid out.
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                System.out.println("  " + texts(list.getAdapter().getView(row, null, list)));
            }
        }
    }
}
