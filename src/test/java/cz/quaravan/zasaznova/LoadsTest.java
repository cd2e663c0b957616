/*
 * Runs MainActivity against an ApiServerRule server whose new folder is shared by all tests of the
 * class, so a body written by one test stays for later ones unless rewritten. Each test writes the
 * action bodies its checks read, as getSettings.json, getMenu.json and so on, plus images, then
 * start() builds the activity and settles the five loads. Rows are built through the adapters and
 * checked for texts, visibility and bundled drawables, including rows reused while their picture
 * is still downloading.
 */
package cz.quaravan.zasaznova;

import static cz.quaravan.zasaznova.ApiServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadsTest {

    @ClassRule
    public static final ApiServerRule server = new ApiServerRule(null);

    private static String settings(String... optionsAndValues) {
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < optionsAndValues.length; i += 2) {
            // Values are pasted raw, so strings carry their own quotes: settings("currency",
            // "\"Kč\"", "applicationRounding", "false") gives
            // {"content":[{"option":"currency","value":"Kč"},{"option":"applicationRounding","value":false}]}.
            records.append(i == 0 ? "" : ",").append("{\"option\":\"").append(optionsAndValues[i])
                    .append("\",\"value\":").append(optionsAndValues[i + 1]).append('}');
        }
        return "{\"content\":[" + records + "]}";
    }

    private static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle runs the five loads and their results in queue order, and its extra rounds cover
        // tasks those results start.
        settle();
        return activity;
    }

    private static View row(MainActivity activity, int list, int position) {
        ListView listView = activity.findViewById(list);
        // No convertView is passed, so the row is built fresh from the adapter's current data.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int drawableRes(View row, int id) {
        // Returns the resource id a drawable was created from, which tells the bundled pictures
        // apart.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuShowsGroupsAndProductsAndItsCartIconAddsAfterConfirmation() throws Exception {
        server.write("getSettings.json", settings("currency", "\"Kč\"", "packingPrice", "\"5\""));
        server.write("getMenu.json", "{\"content\":["
                + "{\"id\":1,\"name\":\"Polévky\",\"products\":["
                + "{\"id\":11,\"uuid\":\"m-11\",\"name\":\"Gulášová\",\"description\":\"s chlebem\",\"price\":\"45\","
                + "\"image\":\"soup.png\",\"packaging\":1},"
                + "{\"id\":12,\"uuid\":\"m-12\",\"name\":\"Vývar\",\"description\":\"s nudlemi\",\"price\":\"39\","
                + "\"image\":\"null\",\"packaging\":0}]},"
                + "{\"id\":2,\"name\":\"Hlavní jídla\",\"products\":[]}]}");
        // The picture is served under products/ with the name the soup's image field gives; it is
        // 64 pixels wide.
        server.image("products/soup.png", "bg");
        MainActivity activity = start();

        ExpandableListView menu = activity.findViewById(R.id.menuList);
        android.widget.ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Hlavní jídla", text(adapter.getGroupView(1, false, null, menu), R.id.groupTitle));
        assertEquals(2, adapter.getChildrenCount(0));

        // Building the rows starts their picture downloads, so settle runs after both rows exist.
        View soup = adapter.getChildView(0, 0, false, null, menu);
        View broth = adapter.getChildView(0, 1, false, null, menu);
        settle();
        assertEquals("Gulášová", text(soup, R.id.productTitle));
        assertEquals("45 Kč", text(soup, R.id.productPrice));
        // Soup has packaging 1, so it shows the packingPrice of 5 with currency; broth has
        // packaging 0 and hides the pack price.
        assertEquals("5 Kč", text(soup, R.id.packPrice));
        assertEquals(View.VISIBLE, soup.findViewById(R.id.packPrice).getVisibility());
        assertEquals(View.GONE, broth.findViewById(R.id.packPrice).getVisibility());
        assertEquals(64, ((BitmapDrawable) ((ImageView) soup.findViewById(R.id.productIcon)).getDrawable())
                .getBitmap().getWidth());
        // An image value of the string "null" gives the bundled chicken picture.
        assertEquals(R.drawable.chicken, drawableRes(broth, R.id.productIcon));

        broth.findViewById(R.id.addToCart).performClick();
        // Confirming the dialog adds broth to the cart, which then holds one line titled with its
        // name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.cartProducts.size());
        assertEquals("Vývar", text(row(activity, R.id.cartList, 0), R.id.cartProductTitle));
    }

    @Test
    public void menuBodyThatBreaksOffLeavesTheMenuAsItWas() throws Exception {
        server.write("getMenu.json", "{\"content\":[{\"id\":1,\"name\":\"Polévky\",\"products\":[]},"
                + "{\"id\":2,\"name\":\"Hlavní jídla\",\"products\":[5]}]}");
        MainActivity activity = start();

        assertEquals(0, ((ExpandableListView) activity.findViewById(R.id.menuList)).getExpandableListAdapter()
                .getGroupCount());
    }

    @Test
    public void aRecycledRowKeepsItsNewPictureWhenTheOldDownloadArrivesLate() throws Exception {
        String products = "[{\"id\":11,\"uuid\":\"m-11\",\"name\":\"Gulášová\",\"price\":\"45\",\"image\":\"soup.png\"},"
                + "{\"id\":12,\"uuid\":\"m-12\",\"name\":\"Vývar\",\"price\":\"39\",\"image\":\"null\"}]";
        server.write("getMenu.json", "{\"content\":[{\"id\":1,\"name\":\"Polévky\",\"products\":" + products + "}]}");
        server.write("getWeekMenu.json", "{\"content\":" + products + "}");
        server.write("getEvents.json", "{\"content\":[{\"id\":1,\"title\":\"Zabijačka\",\"image\":\"feast.png\"},"
                + "{\"id\":2,\"title\":\"Silvestr\",\"image\":\"\"}]}");
        server.image("products/soup.png", "bg");
        server.image("events/feast.png", "bg");
        MainActivity activity = start();

        ExpandableListView menu = activity.findViewById(R.id.menuList);
        View menuRow = menu.getExpandableListAdapter().getChildView(0, 0, false, null, menu);
        // This reuses the soup row, whose download is still queued, for broth; after settle
        // delivers the soup picture late, the row must still show broth's chicken.
        menu.getExpandableListAdapter().getChildView(0, 1, false, menuRow, menu);
        ListView week = activity.findViewById(R.id.weekMenuList);
        // The same reuse is tested for week and event rows: the second week product's image "null"
        // and the second event's empty image both give chef.
        View weekRow = week.getAdapter().getView(1, week.getAdapter().getView(0, null, week), week);
        ListView events = activity.findViewById(R.id.eventList);
        View eventRow = events.getAdapter().getView(1, events.getAdapter().getView(0, null, events), events);
        settle();
        assertEquals(R.drawable.chicken, drawableRes(menuRow, R.id.productIcon));
        assertEquals(R.drawable.chef, drawableRes(weekRow, R.id.weekProductIcon));
        assertEquals(R.drawable.chef, drawableRes(eventRow, R.id.eventImage));
    }

    @Test
    public void weekMenuCartIconFollowsCampaignAndTodaysDelivery() throws Exception {
        server.write("getWeekMenu.json", "{\"content\":[{\"id\":31,\"uuid\":\"w-31\",\"name\":\"Svíčková\","
                + "\"price\":\"129\",\"image\":\"null\",\"packaging\":0}]}");
        // campaign, delivery on every day
        boolean[][] cases = {{true, true}, {true, false}, {false, true}};
        for (boolean[] campaignAndDelivery : cases) {
            String campaign = String.valueOf(campaignAndDelivery[0]);
            String delivery = String.valueOf(campaignAndDelivery[1]);
            // All seven day keys get the same value, so today's key matches whatever weekday the
            // test runs on.
            server.write("getSettings.json", settings("campaignMenuOrderAvailable", campaign,
                    "day_1_delivery", delivery, "day_2_delivery", delivery, "day_3_delivery", delivery,
                    "day_4_delivery", delivery, "day_5_delivery", delivery, "day_6_delivery", delivery,
                    "day_7_delivery", delivery));
            // Each case starts a new activity, because settings are loaded from onCreate.
            View svickova = row(start(), R.id.weekMenuList, 0);
            assertEquals("Svíčková", text(svickova, R.id.weekProductTitle));
            ImageView icon = svickova.findViewById(R.id.weekAddToCart);
            // With the campaign off the icon is hidden whatever the delivery value; with it on,
            // the delivery value decides whether the icon is enabled and which cart picture it
            // shows.
            if (!campaignAndDelivery[0]) {
                assertEquals(View.INVISIBLE, icon.getVisibility());
            } else {
                assertEquals(View.VISIBLE, icon.getVisibility());
                assertEquals(campaignAndDelivery[1], icon.isEnabled());
                assertEquals(campaignAndDelivery[1] ? R.drawable.add_to_cart : R.drawable.add_to_cart_disable,
                        drawableRes(svickova, R.id.weekAddToCart));
            }
        }
    }

    @Test
    public void eventsShowTheirTextsAndChefForAnEmptyImage() throws Exception {
        server.write("getEvents.json", "{\"content\":[{\"id\":1,\"uuid\":\"e-1\",\"title\":\"Zabijačka\","
                + "\"description\":\"Speciality\",\"dateTime\":\"2026-12-19 11:00\",\"image\":\"\"}]}");
        View event = row(start(), R.id.eventList, 0);

        assertEquals("Zabijačka", text(event, R.id.eventTitle));
        assertEquals("Speciality", text(event, R.id.eventDescription));
        assertEquals("2026-12-19 11:00", text(event, R.id.eventDateTime));
        // An empty image string gives the bundled chef picture.
        assertEquals(R.drawable.chef, drawableRes(event, R.id.eventImage));
    }

    private static String order(int deliveryType, int status) {
        // The status is also the id and the code suffix, so status 2 gives code A-2.
        return "{\"id\":" + status + ",\"code\":\"A-" + status + "\",\"price\":329.5,\"deliveryType\":"
                + deliveryType + ",\"address\":\"Lidická 8\",\"house\":\"2\",\"status\":" + status + "}";
    }

    @Test
    public void ordersShowDeliveryTypeStatusAndUnroundedPrice() throws Exception {
        // Rounding is off, so the price is expected as 329.5 Kč.
        server.write("getSettings.json", settings("currency", "\"Kč\"", "applicationRounding", "false"));
        server.write("getOrders.json", "{\"content\":[" + order(1, 0) + "," + order(2, 1) + "," + order(1, 2)
                + "," + order(1, 3) + "," + order(1, 4) + "]}");
        MainActivity activity = start();

        View delivery = row(activity, R.id.orderList, 0);
        assertEquals("A-0", text(delivery, R.id.orderCode));
        assertEquals("329.5 Kč", text(delivery, R.id.orderPrice));
        // deliveryType 1 is expected to show the address and the truck icon; type 2 hides the
        // address and shows the dish icon.
        assertEquals(activity.getString(R.string.text_006), text(delivery, R.id.orderDeliveryType));
        assertEquals(activity.getString(R.string.text_043), text(delivery, R.id.deliveryTitle));
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.orderAddress).getVisibility());
        assertEquals(R.drawable.truck, drawableRes(delivery, R.id.deliveryIcon));

        View pickup = row(activity, R.id.orderList, 1);
        assertEquals(activity.getString(R.string.text_007), text(pickup, R.id.orderDeliveryType));
        assertEquals(activity.getString(R.string.text_044), text(pickup, R.id.deliveryTitle));
        assertEquals(View.INVISIBLE, pickup.findViewById(R.id.orderAddress).getVisibility());
        assertEquals(R.drawable.dish, drawableRes(pickup, R.id.deliveryIcon));

        // Rows come in the order written, so row i has status i, and statuses 0 to 4 map in order
        // to text_045 to text_049.
        int[] statusTexts = {R.string.text_045, R.string.text_046, R.string.text_047, R.string.text_048, R.string.text_049};
        for (int status = 0; status < 5; status++) {
            assertEquals(activity.getString(statusTexts[status]),
                    text(row(activity, R.id.orderList, status), R.id.orderStatus));
        }
    }

    @Test
    public void settingsRecordWithoutBooleanIsSkippedAndTheOthersApply() throws Exception {
        // Trace: "sometimes" fails getBoolean, so rounding keeps its default of true; EUR applies;
        // the campaign is set true by the third record and stays true because "often" is skipped.
        server.write("getSettings.json", settings("applicationRounding", "\"sometimes\"", "currency", "\"EUR\"",
                "campaignMenuOrderAvailable", "true", "campaignMenuOrderAvailable", "\"often\""));
        server.write("getOrders.json", "{\"content\":[" + order(1, 0) + "]}");
        MainActivity activity = start();

        // With rounding on, the price 329.5 shows as 330.
        assertEquals("330 EUR", text(row(activity, R.id.orderList, 0), R.id.orderPrice));
        assertTrue(activity.CAMPAIGN_MENU_ORDER_AVAILABLE);
    }
}
