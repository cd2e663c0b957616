/*
 * Checks MainActivity without a server rule. Each of the five buttons must leave only its own list
 * visible. Setup must launch MyIntro. After settling, every list must still be empty.
 */
package cz.quaravan.zasaznova;

import static cz.quaravan.zasaznova.ApiServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * BUTTONS[i] shows LISTS[i], so both arrays must keep the same order and length.
     */
    private static final int[] BUTTONS = {R.id.menuButton, R.id.weekMenuButton, R.id.cartButton, R.id.eventsButton,
            R.id.ordersButton};
    private static final int[] LISTS = {R.id.menuList, R.id.weekMenuList, R.id.cartList, R.id.eventList,
            R.id.orderList};

    @Test
    public void eachButtonShowsItsListAlone() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking from the last button to the first makes each click hide a list that an earlier
        // click showed, not only lists that were hidden from the start.
        for (int button = BUTTONS.length - 1; button >= 0; button--) {
            activity.findViewById(BUTTONS[button]).performClick();
            for (int list = 0; list < LISTS.length; list++) {
                assertEquals(list == button ? View.VISIBLE : View.GONE, activity.findViewById(LISTS[list]).getVisibility());
            }
        }
    }

    @Test
    public void startOpensTheIntro() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MyIntro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoServerMainActivityStartsAndItsListsStayEmpty() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        // The menu is an ExpandableListView and is counted by groups, so the loop below starts at
        // the second list.
        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.menuList)).getExpandableListAdapter()
                .getGroupCount());
        for (int list = 1; list < LISTS.length; list++) {
            assertEquals(0, ((ListView) activity.findViewById(LISTS[list])).getAdapter().getCount());
        }
    }
}
