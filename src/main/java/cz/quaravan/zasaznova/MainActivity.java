/*
 * Builds a screen of five lists (menu, week menu, cart, events and orders), where each list has a
 * button that makes it the only visible list. The cart is kept in the cart table of a DBHelper
 * database. addToCart, plusCart, minusCart and deleteFromCart change its rows, and each ends by
 * reloading cartProducts from the table and notifying the cart adapter. The other lists are filled
 * from the server. onCreate queues one JsonTask per action, each task downloads text off the main
 * thread, and its onPostExecute hands the content array to showContent. showContent refills the
 * shared lists and notifies the matching adapter, while applySettings sets the fields that the
 * adapters read.
 */
package cz.quaravan.zasaznova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The launcher: one button per list above the lists, a tap shows that list alone. Holds the
 * settings the adapters read and the cart they change.
 */
public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * LIST_BUTTONS and LISTS are parallel arrays: the button at index i shows the list at index i,
     * so both need the same length and order.
     */
    private static final int[] LIST_BUTTONS = {R.id.menuButton, R.id.weekMenuButton, R.id.cartButton,
            R.id.eventsButton, R.id.ordersButton};
    private static final int[] LISTS = {R.id.menuList, R.id.weekMenuList, R.id.cartList,
            R.id.eventList, R.id.orderList};

    /**
     * These defaults hold until the settings load arrives: empty currency and packing price,
     * rounding on, campaign ordering off. CartTest changes them between row builds and sees the
     * new values in the rows.
     */
    String APPLICATION_CURRENCY = "";
    String APPLICATION_PACKING_PRICE = "";
    Boolean APPLICATION_ROUNDING = true;
    Boolean CAMPAIGN_MENU_ORDER_AVAILABLE = false;

    DBHelper dbHelper;
    /**
     * The adapters are built around these same list and map objects, so they are final and are
     * refilled in place with clear and add rather than replaced.
     */
    final List<CartProduct> cartProducts = new ArrayList<CartProduct>();
    CartListAdapter cartListAdapter;
    final List<MenuGroup> menuGroups = new ArrayList<MenuGroup>();
    final Map<MenuGroup, List<MenuProduct>> menuProducts = new HashMap<MenuGroup, List<MenuProduct>>();
    ExpandableListAdapter menuListAdapter;
    final List<MenuProduct> weekProducts = new ArrayList<MenuProduct>();
    WeekListAdapter weekListAdapter;
    final List<Event> events = new ArrayList<Event>();
    EventListAdapter eventListAdapter;
    final List<Orders> orders = new ArrayList<Orders>();
    OrdersAdapter ordersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View.OnClickListener showList = new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                for (int i = 0; i < LISTS.length; i++) {
                    // Example: tapping cartButton (index 2) makes cartList visible and sets the
                    // other four lists to GONE.
                    findViewById(LISTS[i]).setVisibility(LIST_BUTTONS[i] == button.getId() ? View.VISIBLE : View.GONE);
                }
            }
        };
        for (int id : LIST_BUTTONS) {
            findViewById(id).setOnClickListener(showList);
        }

        dbHelper = new DBHelper(this);
        // The cart adapter must exist before loadCart runs, because loadCart ends by notifying it.
        cartListAdapter = new CartListAdapter(this, cartProducts);
        ((ListView) findViewById(R.id.cartList)).setAdapter(cartListAdapter);
        loadCart();
        menuListAdapter = new ExpandableListAdapter(this, menuGroups, menuProducts);
        ((ExpandableListView) findViewById(R.id.menuList)).setAdapter(menuListAdapter);
        // The adapter starts with ordering allowed; applySettings later swaps in one built with
        // today's delivery flag.
        weekListAdapter = new WeekListAdapter(this, weekProducts, true);
        ((ListView) findViewById(R.id.weekMenuList)).setAdapter(weekListAdapter);
        eventListAdapter = new EventListAdapter(this, events);
        ((ListView) findViewById(R.id.eventList)).setAdapter(eventListAdapter);
        ordersAdapter = new OrdersAdapter(this, orders);
        ((ListView) findViewById(R.id.orderList)).setAdapter(ordersAdapter);

        // The receiver is registered here and unregistered in onDestroy, and it only sees
        // broadcasts sent with this action string.
        registerReceiver(messageReceiver, new IntentFilter("MainActivityBroadcast"));
        startService(new Intent(this, NotificationService.class));
        startActivity(new Intent(this, MyIntro.class));

        // Settings first: the one executor runs the loads, and their results, in this order.
        for (String action : new String[]{"getSettings", "getMenu", "getWeekMenu", "getEvents", "getOrders"}) {
            // Each request URL is API_PATH with the action appended, for example API_PATH +
            // "&action=getMenu".
            new JsonTask(action).execute(Config.API_PATH + "&action=" + action);
        }
    }

    /**
     * Shows each push message that MyFirebaseMessagingService broadcasts.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(intent.getStringExtra("title"))
                    .setMessage(intent.getStringExtra("message"))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registerReceiver in onCreate, so the destroyed activity no
        // longer receives messages.
        unregisterReceiver(messageReceiver);
        dbHelper.close();
    }

    /**
     * A product already in the cart gains the amount; any other becomes a new line.
     */
    public void addToCart(String productUuid, int amount, String name, String description, String allergens,
                          String price, int packaging, String weight) {
        // The lookup is by productUuid, not by the line's own uuid, so adding the same product
        // twice yields one line whose amount grows.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT uuid FROM cart WHERE productUuid = ?",
                new String[]{productUuid});
        if (cursor.moveToFirst()) {
            // changeCart reloads the cart, so both branches end with cartProducts and the adapter
            // matching the table.
            changeCart("UPDATE cart SET amount = amount + ? WHERE uuid = ?", amount, cursor.getString(0));
        } else {
            ContentValues values = new ContentValues();
            // Each new line gets its own random uuid, the key that plusCart, minusCart and
            // deleteFromCart use.
            values.put("uuid", UUID.randomUUID().toString());
            values.put("productUuid", productUuid);
            values.put("name", name);
            values.put("description", description);
            values.put("weight", weight);
            values.put("allergens", allergens);
            values.put("price", price);
            values.put("amount", amount);
            values.put("packaging", packaging);
            dbHelper.getWritableDatabase().insert("cart", null, values);
            loadCart();
        }
        // The read cursor stays open while the update or insert runs and is closed after either
        // branch.
        cursor.close();
    }

    public void plusCart(String uuid) {
        changeCart("UPDATE cart SET amount = amount + 1 WHERE uuid = ?", uuid);
    }

    /**
     * Stops at 1: a line leaves the cart only through deleteFromCart.
     */
    public void minusCart(String uuid) {
        // At amount 1 the WHERE clause matches no row, so the update changes nothing, but the
        // reload still runs.
        changeCart("UPDATE cart SET amount = amount - 1 WHERE uuid = ? AND amount > 1", uuid);
    }

    public void deleteFromCart(String uuid) {
        changeCart("DELETE FROM cart WHERE uuid = ?", uuid);
    }

    /**
     * Every cart write goes through here so the list is reloaded after each one; args bind in
     * order to the ? placeholders.
     */
    private void changeCart(String sql, Object... args) {
        dbHelper.getWritableDatabase().execSQL(sql, args);
        loadCart();
    }

    private void loadCart() {
        // The list is rebuilt from scratch on each call, and ordering by id keeps each line at the
        // same position when only its amount changes.
        cartProducts.clear();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM cart ORDER BY id", null);
        while (cursor.moveToNext()) {
            CartProduct product = new CartProduct();
            // getColumnIndexOrThrow fails loudly if the table lacks a column instead of reading a
            // wrong index.
            product.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            product.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
            product.productUuid = cursor.getString(cursor.getColumnIndexOrThrow("productUuid"));
            product.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            product.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            product.weight = cursor.getString(cursor.getColumnIndexOrThrow("weight"));
            product.allergens = cursor.getString(cursor.getColumnIndexOrThrow("allergens"));
            product.price = cursor.getString(cursor.getColumnIndexOrThrow("price"));
            product.amount = cursor.getInt(cursor.getColumnIndexOrThrow("amount"));
            product.packaging = cursor.getInt(cursor.getColumnIndexOrThrow("packaging"));
            cartProducts.add(product);
        }
        cursor.close();
        cartListAdapter.notifyDataSetChanged();
    }

    /**
     * Settings records are {"option":...,"value":...}; a record whose value does not fit is skipped.
     * Today's day_N_delivery (N: 1 Monday ... 7 Sunday) decides whether the week menu takes orders.
     */
    private void applySettings(JSONArray content) {
        // Calendar counts Sunday 1 to Saturday 7, and (d + 5) % 7 + 1 renumbers from Monday:
        // Monday 2 gives 7 % 7 + 1 = 1, Sunday 1 gives 6 % 7 + 1 = 7.
        String todayDelivery = "day_" + ((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1) + "_delivery";
        // With no record for today's key, the week menu keeps taking orders.
        boolean allowOrder = true;
        for (int index = 0; index < content.length(); index++) {
            // The try sits inside the loop so a bad record, such as "sometimes" for a boolean,
            // skips only itself; a later record with the same option overwrites an earlier one.
            try {
                JSONObject rec = content.getJSONObject(index);
                String option = rec.getString("option");
                if (option.equals("currency")) APPLICATION_CURRENCY = rec.getString("value");
                if (option.equals("packingPrice")) APPLICATION_PACKING_PRICE = rec.getString("value");
                if (option.equals("applicationRounding")) APPLICATION_ROUNDING = rec.getBoolean("value");
                if (option.equals("campaignMenuOrderAvailable")) CAMPAIGN_MENU_ORDER_AVAILABLE = rec.getBoolean("value");
                if (option.equals(todayDelivery)) allowOrder = rec.getBoolean("value");
            } catch (JSONException e) {
                Log.d(TAG, "settings record skipped: " + e.getMessage());
            }
        }
        // A new adapter is needed because the flag is a constructor argument; it wraps the same
        // weekProducts list, so already loaded week rows stay.
        weekListAdapter = new WeekListAdapter(this, weekProducts, allowOrder);
        ((ListView) findViewById(R.id.weekMenuList)).setAdapter(weekListAdapter);
        // Cart rows show currency and packing price, so they are redrawn once the settings have
        // been applied.
        cartListAdapter.notifyDataSetChanged();
    }

    /**
     * Each list changes only once all of its records have been read, so a body that breaks off
     * leaves it as it was.
     */
    private void showContent(String action, JSONArray content) throws JSONException {
        if (action.equals("getSettings")) {
            applySettings(content);
        } else if (action.equals("getMenu")) {
            // Groups are parsed first; the group at index i came from record i of content, which
            // is where its products array is read.
            List<MenuGroup> groups = models(content, MenuGroup.class);
            for (int index = 0; index < groups.size(); index++) {
                // products is not an int, double or String field, so models leaves it alone; a
                // record without a products array gives an empty list.
                groups.get(index).products = models(content.getJSONObject(index).optJSONArray("products"), MenuProduct.class);
            }
            // Clearing happens only after every group has parsed, so a JSONException above leaves
            // the old groups in place, as LoadsTest checks with a products array holding 5.
            menuGroups.clear();
            menuProducts.clear();
            for (MenuGroup group : groups) {
                menuGroups.add(group);
                menuProducts.put(group, group.products);
            }
            menuListAdapter.notifyDataSetChanged();
        } else if (action.equals("getWeekMenu")) {
            // models runs before replace clears the list, so a failing parse leaves the week menu
            // as it was; the same holds for events and orders.
            replace(weekProducts, models(content, MenuProduct.class));
            weekListAdapter.notifyDataSetChanged();
        } else if (action.equals("getEvents")) {
            replace(events, models(content, Event.class));
            eventListAdapter.notifyDataSetChanged();
        } else if (action.equals("getOrders")) {
            replace(orders, models(content, Orders.class));
            ordersAdapter.notifyDataSetChanged();
        }
    }

    private static <T> void replace(List<T> list, List<T> models) {
        list.clear();
        list.addAll(models);
    }

    /**
     * One model per record; the records' keys are the models' field names.
     */
    private static <T> List<T> models(JSONArray records, Class<T> type) throws JSONException {
        List<T> models = new ArrayList<T>();
        // A null array, as optJSONArray returns for a missing key, gives an empty list.
        for (int index = 0; records != null && index < records.length(); index++) {
            JSONObject rec = records.getJSONObject(index);
            try {
                // The model type needs a no-arg constructor; reflection failures are rethrown
                // unchecked, so onPostExecute's JSONException handler does not catch them.
                T model = type.getDeclaredConstructor().newInstance();
                // Only public int, double and String fields are set; for a missing key the opt
                // getters give 0, NaN and "" respectively.
                for (Field field : type.getFields()) {
                    if (field.getType() == int.class) field.setInt(model, rec.optInt(field.getName()));
                    if (field.getType() == double.class) field.setDouble(model, rec.optDouble(field.getName()));
                    if (field.getType() == String.class) field.set(model, rec.optString(field.getName()));
                }
                models.add(model);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return models;
    }

    /**
     * Downloads one action's body as text, the way the intro slide loads its settings; a null
     * result means the request failed, and the list it fills stays as it is.
     */
    private class JsonTask extends AsyncTask<String, String, String> {
        private final String action;

        JsonTask(String action) {
            this.action = action;
        }

        protected String doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                // Any IOException, including the one getInputStream throws for an HTTP error
                // status, ends in a null result.
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                connection.connect();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line ends, so each line gets "\n" back; the JSON parser
                    // ignores them.
                    buffer.append(line + "\n");
                }
                reader.close();
                return buffer.toString();
            } catch (IOException e) {
                Log.d(TAG, action + " failed: " + e);
                return null;
            } finally {
                if (connection != null) {
                    // The finally block disconnects after both success and failure.
                    connection.disconnect();
                }
            }
        }

        protected void onPostExecute(String result) {
            if (result == null) {
                return;
            }
            try {
                // This runs on the main thread, so showContent may touch the lists and adapters; a
                // body that is not JSON or lacks a content array is logged and dropped.
                showContent(action, new JSONObject(result).getJSONArray("content"));
            } catch (JSONException e) {
                Log.d(TAG, action + " not shown: " + e.getMessage());
            }
        }
    }
}
