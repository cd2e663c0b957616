/*
 * Binds Orders to list rows showing the code, address, price, placing time, delivery date/time,
 * delivery kind and status. getView inflates a row and caches its view references in a holder only
 * for new rows, then rewrites the fields on every bind. Prices pass through getPriceValue, which
 * reads MainActivity's rounding flag, and the currency also comes from MainActivity, so the
 * context must be that activity.
 */
package cz.quaravan.zasaznova;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class OrdersAdapter extends BaseAdapter {

    Context context;
    private final List<Orders> orders;

    public OrdersAdapter(Context context, List<Orders> orders){
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null){

            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // These lookups run once per inflated row. Recycled rows reuse the cached references
            // stored in the tag.
            convertView = inflater.inflate(R.layout.child_order_item, parent, false);

            holder.orderCode = convertView.findViewById(R.id.orderCode);
            holder.orderDeliveryType = convertView.findViewById(R.id.orderDeliveryType);
            holder.orderAddress = convertView.findViewById(R.id.orderAddress);
            holder.orderDateTime = convertView.findViewById(R.id.orderDateTime);
            holder.orderStatus = convertView.findViewById(R.id.orderStatus);
            holder.deliveryTitle = convertView.findViewById(R.id.deliveryTitle);
            holder.orderDeliveryDateTime = convertView.findViewById(R.id.orderDeliveryDateTime);
            holder.orderPrice = convertView.findViewById(R.id.orderPrice);
            holder.deliveryIcon = convertView.findViewById(R.id.deliveryIcon);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.orderCode.setText(orders.get(position).code);
        // Address and house are joined with ", ". A null field prints as the text "null" through
        // string concatenation.
        holder.orderAddress.setText(orders.get(position).address + ", " + orders.get(position).house);
        holder.orderPrice.setText(getPriceValue(orders.get(position).price) + " " + ((MainActivity)context).APPLICATION_CURRENCY);
        holder.orderDateTime.setText(orders.get(position).dateTime);
        holder.orderDeliveryDateTime.setText(orders.get(position).deliveryDate + " " + orders.get(position).deliveryTime);

        // Only deliveryType values 1 and 2 change the delivery text, title, address visibility and
        // icon. For any other value, a recycled row keeps what its previous order set.
        if (orders.get(position).deliveryType==1)
        {
            holder.orderDeliveryType.setText(context.getResources().getString(R.string.text_006));
            holder.deliveryTitle.setText(context.getResources().getString(R.string.text_043));
            holder.orderAddress.setVisibility(View.VISIBLE);
            holder.deliveryIcon.setImageResource(R.drawable.truck);
        }

        if (orders.get(position).deliveryType==2)
        {
            holder.orderDeliveryType.setText(context.getResources().getString(R.string.text_007));
            holder.deliveryTitle.setText(context.getResources().getString(R.string.text_044));
            // INVISIBLE, unlike GONE, keeps the address's space in the layout.
            holder.orderAddress.setVisibility(View.INVISIBLE);
            holder.deliveryIcon.setImageResource(R.drawable.dish);
        }

        // Status codes 0 to 4 each select their own string. Any other value leaves the text from
        // the row's previous bind.
        if (orders.get(position).status==0) holder.orderStatus.setText(context.getResources().getString(R.string.text_045));
        if (orders.get(position).status==1) holder.orderStatus.setText(context.getResources().getString(R.string.text_046));
        if (orders.get(position).status==2) holder.orderStatus.setText(context.getResources().getString(R.string.text_047));
        if (orders.get(position).status==3) holder.orderStatus.setText(context.getResources().getString(R.string.text_048));
        if (orders.get(position).status==4) holder.orderStatus.setText(context.getResources().getString(R.string.text_049));

        return convertView;
    }

    private static class ViewHolder{

        TextView orderCode;
        TextView orderDeliveryType;
        TextView orderAddress;
        TextView orderDateTime;
        TextView orderStatus;
        TextView deliveryTitle;
        TextView orderDeliveryDateTime;
        TextView orderPrice;
        ImageView deliveryIcon;

    }

    public String getPriceValue(double price) {

        // With rounding on, Math.round yields a long, so 149.5 becomes "150" and 149.4 becomes
        // "149". With rounding off, String.valueOf keeps the fraction, so 150.0 shows as "150.0".
        if (((MainActivity)context).APPLICATION_ROUNDING)
            return String.valueOf(Math.round(price));
        else
            return String.valueOf(price);

    }

}
