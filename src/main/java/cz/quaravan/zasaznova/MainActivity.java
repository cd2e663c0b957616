package cz.quaravan.zasaznova;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The launcher: one button per list above the lists, a tap shows that list alone. Holds the
 * settings the adapters read and the cart they change.
 */
public class MainActivity extends Activity {

    private static final int[] LIST_BUTTONS = {R.id.menuButton, R.id.weekMenuButton, R.id.cartButton,
            R.id.eventsButton, R.id.ordersButton};
    private static final int[] LISTS = {R.id.menuList, R.id.weekMenuList, R.id.cartList,
            R.id.eventList, R.id.orderList};

    String APPLICATION_CURRENCY = "";
    String APPLICATION_PACKING_PRICE = "";
    Boolean APPLICATION_ROUNDING = true;
    Boolean CAMPAIGN_MENU_ORDER_AVAILABLE = false;

    DBHelper dbHelper;
    final List<CartProduct> cartProducts = new ArrayList<CartProduct>();
    CartListAdapter cartListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View.OnClickListener showList = new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                for (int i = 0; i < LISTS.length; i++) {
                    findViewById(LISTS[i]).setVisibility(LIST_BUTTONS[i] == button.getId() ? View.VISIBLE : View.GONE);
                }
            }
        };
        for (int id : LIST_BUTTONS) {
            findViewById(id).setOnClickListener(showList);
        }

        dbHelper = new DBHelper(this);
        cartListAdapter = new CartListAdapter(this, cartProducts);
        ((ListView) findViewById(R.id.cartList)).setAdapter(cartListAdapter);
        loadCart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    /**
     * A product already in the cart gains the amount; any other becomes a new line.
     */
    public void addToCart(String productUuid, int amount, String name, String description, String allergens,
                          String price, int packaging, String weight) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT uuid FROM cart WHERE productUuid = ?",
                new String[]{productUuid});
        if (cursor.moveToFirst()) {
            changeCart("UPDATE cart SET amount = amount + ? WHERE uuid = ?", amount, cursor.getString(0));
        } else {
            ContentValues values = new ContentValues();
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
        cursor.close();
    }

    public void plusCart(String uuid) {
        changeCart("UPDATE cart SET amount = amount + 1 WHERE uuid = ?", uuid);
    }

    /**
     * Stops at 1: a line leaves the cart only through deleteFromCart.
     */
    public void minusCart(String uuid) {
        changeCart("UPDATE cart SET amount = amount - 1 WHERE uuid = ? AND amount > 1", uuid);
    }

    public void deleteFromCart(String uuid) {
        changeCart("DELETE FROM cart WHERE uuid = ?", uuid);
    }

    private void changeCart(String sql, Object... args) {
        dbHelper.getWritableDatabase().execSQL(sql, args);
        loadCart();
    }

    private void loadCart() {
        cartProducts.clear();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM cart ORDER BY id", null);
        while (cursor.moveToNext()) {
            CartProduct product = new CartProduct();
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
}
