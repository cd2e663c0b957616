/*
 * Exercises the cart under Robolectric by calling addToCart directly and tapping the plus, minus
 * and delete buttons of cart rows. Each test then checks the cart table, the adapter's count, or
 * the texts and visibility of freshly built rows.
 */
package cz.quaravan.zasaznova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private MainActivity activity;
    private ListView cartList;

    @Before
    public void start() {
        // setup() runs onCreate through onResume, so the database, the cart adapter and the list
        // exist before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.cartButton).performClick();
        cartList = activity.findViewById(R.id.cartList);
        // The currency is set directly so totals end in " Kč" without a settings load.
        activity.APPLICATION_CURRENCY = "Kč";
    }

    private View row(int position) {
        // No convertView is passed, so every call builds a new row from the adapter's current
        // data.
        return cartList.getAdapter().getView(position, null, cartList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(View row, int id) {
        row.findViewById(id).performClick();
        // Idling the main looper runs anything the click posted before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void add(String productUuid, String price, int packaging) {
        activity.addToCart(productUuid, 1, "Řízek " + productUuid, "s bramborem", "1, 3", price, packaging, "150 g");
    }

    @Test
    public void sameProductGainsAmountOnItsLine() {
        add("p1", "100", 0);
        add("p2", "50", 0);
        // The second p1 merges into its first line, so the table reads p1=2 then p2=1, and p1
        // stays first in id order.
        add("p1", "100", 0);

        Cursor cursor = activity.dbHelper.getReadableDatabase()
                .rawQuery("SELECT productUuid, amount FROM cart ORDER BY id", null);
        StringBuilder stored = new StringBuilder();
        while (cursor.moveToNext()) {
            stored.append(cursor.getString(0)).append('=').append(cursor.getInt(1)).append(' ');
        }
        cursor.close();
        assertEquals("p1=2 p2=1 ", stored.toString());

        assertEquals(2, cartList.getAdapter().getCount());
        assertEquals("Řízek p1", text(row(0), R.id.cartProductTitle));
        assertEquals("2", text(row(0), R.id.cartAmountCount));
        assertEquals("1", text(row(1), R.id.cartAmountCount));
    }

    @Test
    public void plusAndMinusChangeAmountAndMinusStopsAtOne() {
        add("p1", "100", 0);

        click(row(0), R.id.cartPlusButton);
        assertEquals("2", text(row(0), R.id.cartAmountCount));
        click(row(0), R.id.cartMinusButton);
        // The second minus meets the floor of 1 and changes nothing.
        click(row(0), R.id.cartMinusButton);
        assertEquals("1", text(row(0), R.id.cartAmountCount));
        assertEquals(1, cartList.getAdapter().getCount());
    }

    @Test
    public void deleteRemovesLineOnlyAfterConfirmation() {
        add("p1", "100", 0);

        click(row(0), R.id.cartDeleteFromCart);
        // The negative button cancels, so the line stays until a later tap is confirmed with the
        // positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cartList.getAdapter().getCount());

        click(row(0), R.id.cartDeleteFromCart);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cartList.getAdapter().getCount());
    }

    @Test
    public void lineTotalAddsPackingFeeForPackagingOneAndRoundsWhenAsked() {
        activity.APPLICATION_PACKING_PRICE = "0.5";
        add("p1", "12.25", 1);
        add("p1", "12.25", 1);
        add("p2", "12.25", 0);
        add("p2", "12.25", 0);

        // Trace: 12.25 × 2 + 0.5 × 2 = 25.5 rounds to 26 for packaging 1, while packaging 0 gives
        // 12.25 × 2 = 24.5, shown as 25.
        assertEquals("26 Kč", text(row(0), R.id.cartTotalForItem));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cartPackPrice).getVisibility());
        assertEquals("25 Kč", text(row(1), R.id.cartTotalForItem));
        assertEquals(View.GONE, row(1).findViewById(R.id.cartPackPrice).getVisibility());

        // With rounding off, the same rows are expected to show 25.5 and 24.5.
        activity.APPLICATION_ROUNDING = false;
        assertEquals("25.5 Kč", text(row(0), R.id.cartTotalForItem));
        assertEquals("24.5 Kč", text(row(1), R.id.cartTotalForItem));
    }
}
