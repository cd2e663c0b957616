/*
 * Drives an expandable menu list. Groups come from the MenuGroup list, and each group's children
 * come from the map keyed by that MenuGroup, so every listed group must be a key in the map. Child
 * rows show a product's name, description and price, with the currency read from the hosting
 * MainActivity. The packing icon and packing price appear only when the product's packaging flag
 * is 1, and the product picture loads asynchronously with a tag check. Tapping the cart icon opens
 * a confirmation dialog, and its positive button passes the product's fields to
 * MainActivity.addToCart with quantity 1. The context is cast to MainActivity on every child bind,
 * so it must be one.
 */
package cz.quaravan.zasaznova;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuGroup> groups;
    private Map<MenuGroup, List<MenuProduct>> groupProducts;

    public ExpandableListAdapter(Context context, List<MenuGroup> groups,
                                 Map<MenuGroup, List<MenuProduct>> groupProducts) {
        this.context = context;
        this.groupProducts = groupProducts;
        this.groups = groups;
    }

    public MenuProduct getChild(int groupPosition, int childPosition) {
        // Two lookups: the group at groupPosition is the map key, then childPosition indexes that
        // group's product list. If a group is missing from the map, Map.get returns null and this
        // call throws NullPointerException.
        return groupProducts.get(groups.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final String name = getChild(groupPosition, childPosition).name;
        final String description = getChild(groupPosition, childPosition).description;
        final String price = getChild(groupPosition, childPosition).price;
        final String image = getChild(groupPosition, childPosition).image;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled child row still carries the visibility, image and click listener from its
        // previous product. The steps below reset each of them, so every branch must set both
        // states.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_item, null);
        }

        ImageView packIcon = convertView.findViewById(R.id.packIcon);
        TextView packPrice = convertView.findViewById(R.id.packPrice);
        // The packing price text is written on every row, including rows where it is then hidden.
        packPrice.setText( ((MainActivity)context).APPLICATION_PACKING_PRICE + " " + ((MainActivity)context).APPLICATION_CURRENCY);
        // Only packaging value 1 shows the packing icon and price. Any other value, including 0,
        // hides both with GONE, so they take no layout space.
        if (getChild(groupPosition, childPosition).packaging==1) { packIcon.setVisibility(View.VISIBLE);
        packPrice.setVisibility(View.VISIBLE);}
        else { packIcon.setVisibility(View.GONE);
            packPrice.setVisibility(View.GONE);}

        final ImageView productIcon = convertView.findViewById(R.id.productIcon);
        // The tag is the MenuProduct instance, which the download task checks by identity when it
        // finishes.
        productIcon.setTag(getChild(groupPosition, childPosition));
        // Null, empty or the text "null" falls back to the bundled drawable. Any other name is
        // appended to the product base path.
        if (image!=null && !image.isEmpty() && !image.equals("null"))
        {
            new DownloadImageTask(productIcon)
                    .execute("https://menu-service.example/products/" + image);
        }
        else productIcon.setImageResource(R.drawable.chicken);

        TextView productTitle = convertView.findViewById(R.id.productTitle);
        productTitle.setText(name);
        TextView productDescription = convertView.findViewById(R.id.productDescription);
        productDescription.setText(description);
        TextView productPrice = convertView.findViewById(R.id.productPrice);
        // The price string is shown as stored, followed by a space and the currency. For example,
        // price "120" and currency "EUR" give "120 EUR".
        productPrice.setText(price + " " + ((MainActivity)context).APPLICATION_CURRENCY);


        ImageView addToCart = convertView.findViewById(R.id.addToCart);


        // Each bind installs a new listener that replaces the old one, so a recycled row acts on
        // the positions it was last bound with.
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.text_035));
                // The dialog is not cancelable, so it closes only through one of its two buttons.
                builder.setCancelable(false);

                builder.setPositiveButton(
                        context.getResources().getString(R.string.text_031),
                        new DialogInterface.OnClickListener() {
                            // getChild is read again at click time from the captured positions. If
                            // the lists changed between bind and click, the product now at those
                            // positions is the one added.
                            public void onClick(DialogInterface dialog, int id) {

                                ((MainActivity)context).addToCart(getChild(groupPosition, childPosition).uuid,
                                        1,
                                        getChild(groupPosition, childPosition).name,
                                        getChild(groupPosition, childPosition).description,
                                        getChild(groupPosition, childPosition).allergens,
                                        getChild(groupPosition, childPosition).price,
                                        getChild(groupPosition, childPosition).packaging,
                                        getChild(groupPosition, childPosition).weight
                                        );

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

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Uses the same map lookup as getChild. This count sizes each group when it is expanded.
        return groupProducts.get(groups.get(groupPosition)).size();
    }

    public MenuGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String groupName = getGroup(groupPosition).name;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_item, null);
        }
        TextView item = convertView.findViewById(R.id.groupTitle);
        item.setTypeface(null, Typeface.BOLD);
        item.setText(groupName);
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Downloads one URL on a worker thread. The result is applied only if the view's tag is still
     * the object captured at construction.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        // What the view was bound to when the download began; a recycled view holds another.
        Object boundTo;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            this.boundTo = bmImage.getTag();
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // A malformed URL or network error is caught, logged, and leaves bitmap null.
            // Undecodable data also makes decodeStream return null.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if (bmImage.getTag() == boundTo) {
                bmImage.setImageBitmap(result);
            }
        }
    }
}
