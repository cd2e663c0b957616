/*
 * Turns a list of weekly menu products into list rows, each showing the name, description, price
 * with the app currency, a packing charge, an add-to-cart icon and a product picture. Everything
 * except the list and one order flag comes from the hosting MainActivity, so the context must be
 * that activity or the casts throw. The add-to-cart icon appears only when the activity's campaign
 * flag is set. A confirm dialog then passes the row's product to the activity's cart. Pictures
 * download in a background task, which drops its result if the row has since been rebound.
 */
package cz.quaravan.zasaznova;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class WeekListAdapter extends BaseAdapter {
    Context context;
    private final List<MenuProduct>  products;
    /**
     * Decides whether a visible add-to-cart icon is enabled and which drawable it shows; it has no
     * effect on whether the icon is visible.
     */
    boolean weekOrderAvailable;


    public WeekListAdapter(Context context, List<MenuProduct> products, boolean allowOrder) {
        this.context = context;
        this.products = products;
        this.weekOrderAvailable = allowOrder;
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size.
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the product, so code needing the product must
        // index the products list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflates only when there is no view to reuse, and stores a new holder as its tag so
        // reused rows can fetch it.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.child_item_week, parent, false);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Views are looked up again on every bind, whether the holder is new or reused.
        holder.productTitle = convertView.findViewById(R.id.weekProductTitle);
        holder.productDescription = convertView.findViewById(R.id.weekProductDescription);
        holder.productPrice = convertView.findViewById(R.id.weekProductPrice);
        holder.addToCart = convertView.findViewById(R.id.weekAddToCart);

        if (((MainActivity) context).CAMPAIGN_MENU_ORDER_AVAILABLE) {
            holder.addToCart.setVisibility(View.VISIBLE);
            // When ordering is closed the icon stays visible but cannot be clicked, and the grey
            // drawable shows that state.
            holder.addToCart.setEnabled(weekOrderAvailable);
            if (weekOrderAvailable) {
                holder.addToCart.setImageResource(R.drawable.add_to_cart);
            } else {
                holder.addToCart.setImageResource(R.drawable.add_to_cart_disable);
            }

            // The click reads products.get(position) only when confirmed, so it uses the list as
            // it is at that moment.
            holder.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage(context.getResources().getString(R.string.text_035));
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(context.getResources().getString(R.string.text_031),
                            new DialogInterface.OnClickListener() {
                                // Adds quantity 1 of this row's product, copying its fields into
                                // the activity's cart call.
                                public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity) context).addToCart(
                                products.get(position).uuid,
                                1,
                                products.get(position).name,
                                products.get(position).description,
                                products.get(position).allergens,
                                products.get(position).price,
                                products.get(position).packaging,
                                products.get(position).weight);
                                }
                            });

                    dialog.setNegativeButton(context.getResources().getString(R.string.text_036),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = dialog.create();
                    alert.show();




                }
            });

        } else {
            // INVISIBLE keeps the icon's space so rows stay aligned, unlike the GONE used for the
            // pack views below.
            holder.addToCart.setVisibility(View.INVISIBLE);
        }

        Log.d("WeekListAdapter", products.get(position).name);

        holder.productTitle.setText(products.get(position).name);
        holder.productDescription.setText(products.get(position).description);
        // Joins price and currency with a space, so a price of 89 gives "89 " followed by the
        // currency text.
        holder.productPrice.setText(products.get(position).price + " " + ((MainActivity)context).APPLICATION_CURRENCY);

        ImageView packIcon = convertView.findViewById(R.id.weekPackIcon);
        TextView packPrice = convertView.findViewById(R.id.weekPackPrice);
        packPrice.setText(((MainActivity)context).APPLICATION_PACKING_PRICE + " " + ((MainActivity)context).APPLICATION_CURRENCY);

        // Only a packaging value of exactly 1 shows the pack charge; any other value hides both
        // views with GONE, collapsing their space.
        if (products.get(position).packaging == 1) {
            packIcon.setVisibility(View.VISIBLE);
            packPrice.setVisibility(View.VISIBLE);
        } else {
            packIcon.setVisibility(View.GONE);
            packPrice.setVisibility(View.GONE);
        }



        ImageView productIcon = convertView.findViewById(R.id.weekProductIcon);
        // The product is stored as the image view's tag before any download starts, so the task
        // can later tell whether the view still shows this product.
        productIcon.setTag(products.get(position));
        // Skips the download when the image name is null, empty or the literal text "null", and
        // shows the chef placeholder instead.
        if (products.get(position).image != null && products.get(position).image.isEmpty() == false
        && products.get(position).image.equals("null")==false) {
            // Every bind starts a new download; images are not cached between binds.
            new DownloadImageTask(productIcon)
                    .execute("https://shop.example/products/" + products.get(position).image);
        } else {
            productIcon.setImageResource(R.drawable.chef);
        }

        return convertView;
    }

    private static class ViewHolder {

        TextView productTitle;
        TextView productDescription;
        TextView productPrice;
        ImageView addToCart;
    }

    /**
     * Loads one product image off the main thread and sets it on the given view when done, unless
     * the view has since been recycled for another product.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        // What the view was bound to when the download began; a recycled view holds another.
        Object boundTo;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            // Captured in the constructor, which getView calls right after setting the tag, so
            // this is the product the download belongs to.
            this.boundTo = bmImage.getTag();
        }

        /**
         * Runs off the main thread; any failure, such as a bad URL or network error, is logged and
         * yields a null bitmap.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // Reference comparison: if the row was rebound, its tag is another product object, and
            // the result is discarded.
            if (bmImage.getTag() == boundTo) {
                bmImage.setImageBitmap(result);
            }
        }
    }


}
