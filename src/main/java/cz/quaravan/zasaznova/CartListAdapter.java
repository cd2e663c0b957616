/*
 * Binds cart rows for a list view from a list of CartProduct records. The context must be a
 * MainActivity: getView casts it to read the currency, packing price and rounding settings, and to
 * forward minus, plus and delete taps, each identified by the product's uuid. Each row shows the
 * unit price, quantity, an optional packaging charge and a line total formatted by getPriceValue.
 * Deletion first goes through a confirmation dialog.
 */
package cz.quaravan.zasaznova;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CartListAdapter extends BaseAdapter {
    Context context;
    /**
     * Used as given, so its size and order drive getCount and the position-based lookups in
     * getView.
     */
    private final List<CartProduct> products;

    public CartListAdapter(Context context, List<CartProduct> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return this.products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CartProduct stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView productTitle;
        TextView productDescription;
        TextView productPrice;
        TextView amountCount;
        TextView totalForItem;
        ImageView addToCart;
        Button minusButton;
        Button plusButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        LayoutInflater mInflater = LayoutInflater.from(context);

        // Recycled rows reuse their holder. All views and listeners are bound again below, so a
        // recycled row never keeps a previous product's data or handlers.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.child_item_cart, parent, false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.productTitle = view.findViewById(R.id.cartProductTitle);
        holder.productDescription = view.findViewById(R.id.cartProductDescription);
        holder.productPrice = view.findViewById(R.id.cartProductPrice);
        holder.amountCount = view.findViewById(R.id.cartAmountCount);
        holder.totalForItem = view.findViewById(R.id.cartTotalForItem);
        holder.minusButton = view.findViewById(R.id.cartMinusButton);
        holder.plusButton = view.findViewById(R.id.cartPlusButton);
        // The listeners capture position, so each acts on whatever product sits at that index when
        // clicked.
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) context).minusCart(products.get(position).uuid);
            }
        });
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) context).plusCart(products.get(position).uuid);
            }
        });

        holder.addToCart = view.findViewById(R.id.cartDeleteFromCart);
        holder.addToCart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog can't be dismissed with the back button. Only the positive button
                // deletes, and the negative one closes the dialog without deleting.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(context.getResources().getString(R.string.text_037));
                builder.setCancelable(false);

                builder.setPositiveButton(
                        context.getResources().getString(R.string.text_038),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((MainActivity) context).deleteFromCart(products.get(position).uuid);
                            }
                        });

                builder.setNegativeButton(
                        context.getResources().getString(R.string.text_036),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        holder.productTitle.setText(products.get(position).name);
        holder.productDescription.setText(products.get(position).description);
        holder.productPrice.setText(products.get(position).price + " " + ((MainActivity)context).APPLICATION_CURRENCY);
        holder.amountCount.setText(String.valueOf(products.get(position).amount));

        ImageView cartPackIcon = view.findViewById(R.id.cartPackIcon);
        TextView cartPackPrice = view.findViewById(R.id.cartPackPrice);

        cartPackPrice.setText(((MainActivity)context).APPLICATION_PACKING_PRICE + " " + ((MainActivity)context).APPLICATION_CURRENCY);

        // Price is stored as text and parsed here; a non-numeric price throws
        // NumberFormatException. Example: amount 3 at "45.5" gives 136.5.
        float productTotalPrice = products.get(position).amount * Float.valueOf(products.get(position).price);

        // Packaging 1 shows the packing icon and price and charges the packing price once per
        // unit; any other value hides both. Example: 136.5 plus 3 × "5" gives 151.5.
        if (products.get(position).packaging == 1) {
            cartPackIcon.setVisibility(View.VISIBLE);
            cartPackPrice.setVisibility(View.VISIBLE);
            productTotalPrice = productTotalPrice + (products.get(position).amount * Float.valueOf(((MainActivity)context).APPLICATION_PACKING_PRICE));
        } else {
            cartPackIcon.setVisibility(View.GONE);
            cartPackPrice.setVisibility(View.GONE);
        }

        holder.totalForItem.setText(getPriceValue(productTotalPrice) + " " + ((MainActivity) context).APPLICATION_CURRENCY);


        return view;
    }

    /**
     * With rounding on, Math.round returns the nearest whole number with halves going up, so 151.5
     * becomes "152". Otherwise the float's own text is used, such as "151.5".
     */
    public String getPriceValue(float price) {
        if (((MainActivity)context).APPLICATION_ROUNDING) {
            return String.valueOf(Math.round(price));
        } else {
            return String.valueOf(price);
        }
    }

}
