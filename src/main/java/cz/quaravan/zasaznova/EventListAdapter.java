/*
 * Binds a list of Event objects to list rows. Each row shows the event's title, description and
 * date/time, and its picture is loaded off the UI thread. getView inflates a row layout only when
 * no recycled view is passed in. It then tags the image view with the current Event and starts a
 * DownloadImageTask for that view. When the bitmap arrives, the task compares the tag again, so a
 * late result is dropped if the row has since been rebound. Rows without a usable image name get a
 * bundled fallback drawable.
 */
package cz.quaravan.zasaznova;

import android.content.Context;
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

public class EventListAdapter extends BaseAdapter {

    Context context;
    /**
     * The constructor stores the caller's list itself, so getCount and getView read whatever that
     * list holds at the time of the call.
     */
    private final List<Event> events;

    public EventListAdapter(Context context, List<Event> events){
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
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

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;

        // A new row stores a fresh holder as its tag. A recycled row hands back the holder it was
        // given when it was first inflated.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.child_item_event, parent, false);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.eventTitle = convertView.findViewById(R.id.eventTitle);
        holder.eventDescription = convertView.findViewById(R.id.eventDescription);
        holder.eventDateTime = convertView.findViewById(R.id.eventDateTime);

        //EVENT IMAGE
        final ImageView eventImage = convertView.findViewById(R.id.eventImage);
        // The tag is the Event object itself. onPostExecute compares it by identity, so two rows
        // with equal but distinct Event objects are still told apart.
        eventImage.setTag(events.get(position));
        // An image name counts as absent when it is null, empty or the literal text "null". Any
        // other value is appended to a fixed base path to form the download URL.
        if (events.get(position).image != null && !events.get(position).image.isEmpty() && !events.get(position).image.equals("null"))
        {
            // Each bind starts its own download; a recycled row can briefly show the picture of an
            // earlier event until its own arrives.
            new DownloadImageTask(eventImage)
                    .execute("https://menu-service.example/events/" + events.get(position).image);
        }
        else eventImage.setImageResource(R.drawable.chef);

        holder.eventTitle.setText(events.get(position).title);
        holder.eventDescription.setText(events.get(position).description);
        holder.eventDateTime.setText(events.get(position).dateTime);

        return convertView;
    }

    private static class ViewHolder{

        TextView eventTitle;
        ImageView eventImage;
        TextView eventDescription;
        TextView eventDateTime;

    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        // What the view was bound to when the download began; a recycled view holds another.
        Object boundTo;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
            this.boundTo = bmImage.getTag();
        }

        /**
         * Runs on a worker thread. A failure to open the stream is logged and yields null, and so
         * does data that BitmapFactory cannot decode. onPostExecute then sets that null, which
         * clears the view.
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
            // On a mismatch the bitmap is discarded, and the view keeps whatever the newer bind
            // set.
            if (bmImage.getTag() == boundTo) {
                bmImage.setImageBitmap(result);
            }
        }
    }

}
