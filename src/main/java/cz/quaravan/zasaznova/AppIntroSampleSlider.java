/*
 * Fills one intro slide with the shop's branding, fetched from the settings API. newInstance
 * stores a layout resource id and index in the fragment arguments, and onCreate reads them back.
 * onCreateView inflates that layout and, when a network is up, starts SettingsJsonTask. The task's
 * downloaded body reaches processingSettingsResource on the main thread. That method copies each
 * option/value record into the fragment's fields, writes seven of them to the private preferences
 * file, reads them back, and binds title, address, colours and the two images. Without a network
 * the slide keeps its inflated layout untouched.
 */
package cz.quaravan.zasaznova;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIntroSampleSlider extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate; both must use the same text or the values
     * are not found.
     */
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";
    private static final String ARG_LAYOUT_RES_INDEX = "layoutResIndex";
    /**
     * Name of the private preferences file used by both loadPreferences and savePreferences.
     */
    private static final String SHARED_PREFERENCES = "cz.quaravan.zasaznova";

    /**
     * Layout inflated by onCreateView; stays 0 when the fragment was created without arguments.
     */
    private int layoutResId;
    /**
     * Only logged; nothing else reads it.
     */
    private int layoutResIndex;

    /**
     * Inflated root. processingSettingsResource finds its widgets here, and onCreateView sets it
     * before the settings task is started.
     */
    View view;
    /**
     * Reassigned on every load or save call.
     */
    SharedPreferences sPref;

    private String TAG = "AppIntroSampleSlider";

    /**
     * Targets for the downloaded records; any option missing from the response keeps these initial
     * values.
     */
    String APPLICATION_NAME = "";
    String APPLICATION_TITLE = "";
    String APPLICATION_ADDRESS = "";
    String APPLICATION_TITLE_COLOR = "";
    String APPLICATION_ADDRESS_COLOR = "";
    String APPLICATION_PHONE = "";
    String APPLICATION_IMAGE = "";
    String APPLICATION_LOGO = "";
    String APPLICATION_CURRENCY = "";
    String APPLICATION_DELIVERY = "";
    String APPLICATION_PACKING_PRICE = "";
    /**
     * Used when the response carries no defaultTimeStop record.
     */
    String APPLICATION_TIME_STOP = "15:00";

    int WEEK_DAY = 1;

    /**
     * Each of these flags stays true unless a record with the matching option
     * (applicationRounding, or day_N_delivery with N from 1 to 7) sets it.
     */
    Boolean APPLICATION_ROUNDING = true;
    Boolean DAY_1_DELIVERY = true;
    Boolean DAY_2_DELIVERY = true;
    Boolean DAY_3_DELIVERY = true;
    Boolean DAY_4_DELIVERY = true;
    Boolean DAY_5_DELIVERY = true;
    Boolean DAY_6_DELIVERY = true;
    Boolean DAY_7_DELIVERY = true;

    String DELIVERY_NOT_AVAILABLE_MESSAGE = "";

    /**
     * Builds the fragment with its layout values in the arguments Bundle, which the framework
     * restores when it re-creates the fragment.
     */
    public static AppIntroSampleSlider newInstance(int layoutResId, int layoutResIndex) {
        AppIntroSampleSlider sampleSlide = new AppIntroSampleSlider();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        bundle.putInt(ARG_LAYOUT_RES_INDEX, layoutResIndex);
        sampleSlide.setArguments(bundle);

        return sampleSlide;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, or without the id key, both layout fields keep their default of 0.
        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
            layoutResIndex = getArguments().getInt(ARG_LAYOUT_RES_INDEX);
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(layoutResId, container, false);

        Log.d(TAG, "layoutResId: " + layoutResIndex);


        // The settings download is started only when inflation produced a view, since the later
        // binding looks up widgets in it.
        if(view != null) {
            initApplicationSettings();
        }

        return view;
    }

    /**
     * Asynchronous: returns at once, and the slide is filled later from
     * SettingsJsonTask.onPostExecute. With no network the request is not made at all.
     */
    public void initApplicationSettings() {
        //load application settings json resource
        if(isNetworkAvailable()) {
            String urlText = Config.API_PATH + "&action=getSettings";
            Log.d("HTTP:", urlText);
            SettingsJsonTask s = new SettingsJsonTask();
            s.execute(urlText);
        }

    }

    /**
     * Expects a body shaped like {"content":[{"option":"applicationTitle","value":"..."}, ...]}.
     * It touches views, so it must run on the main thread, as onPostExecute ensures.
     */
    private void processingSettingsResource(String jsonString) {
        JSONObject newJsonObject = null;

        Log.d("SettingsResource", jsonString);

        JSONArray results;

        // An unparsable body or a missing "content" array leaves the stored settings and the slide
        // as they are.
        try {
            newJsonObject = new JSONObject(jsonString);
            results = newJsonObject.getJSONArray("content");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Every record is compared against every known option. Unknown options are ignored, and
        // when two records carry the same option the later one wins.
        for (int index = 0; index < results.length(); index++) {

            try {
                // A record without an option, or whose value can't be read as the expected type,
                // throws; the rest of that record's checks are skipped and the loop moves on.
                JSONObject rec = results.getJSONObject(index);

                Log.d("SettingsResource", String.valueOf(rec));

                if(rec.getString("option").equals("applicationName")){
                    APPLICATION_NAME = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationTitle")){
                    APPLICATION_TITLE = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationAddress")){
                    APPLICATION_ADDRESS = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationPhone")){
                    APPLICATION_PHONE = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationTitleColor")){
                    APPLICATION_TITLE_COLOR = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationAddressColor")){
                    APPLICATION_ADDRESS_COLOR = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationImage")){
                    APPLICATION_IMAGE = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationLogo")){
                    APPLICATION_LOGO = rec.getString("value");
                }

                if(rec.getString("option").equals("currency")){
                    APPLICATION_CURRENCY = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationDelivery")){
                    APPLICATION_DELIVERY = rec.getString("value");
                }

                if(rec.getString("option").equals("packingPrice")){
                    APPLICATION_PACKING_PRICE = rec.getString("value");
                }

                if(rec.getString("option").equals("defaultTimeStop")){
                    APPLICATION_TIME_STOP = rec.getString("value");
                }

                if(rec.getString("option").equals("applicationRounding")){
                    APPLICATION_ROUNDING = rec.getBoolean("value");
                }

                if(rec.getString("option").equals("day_1_delivery")){
                    DAY_1_DELIVERY = rec.getBoolean("value");
                }

                if(rec.getString("option").equals("day_2_delivery")){
                    DAY_2_DELIVERY = rec.getBoolean("value");
                }

                if(rec.getString("option").equals("day_3_delivery")){
                    DAY_3_DELIVERY = rec.getBoolean("value");
                }

                if(rec.getString("option").equals("day_4_delivery")){
                    DAY_4_DELIVERY = rec.getBoolean("value");
                }

                if(rec.getString("option").equals("day_5_delivery")){
                    DAY_5_DELIVERY = rec.getBoolean("value");
                }

                if(rec.getString("option").equals("day_6_delivery")){
                    DAY_6_DELIVERY = rec.getBoolean("value");
                }

                if(rec.getString("option").equals("day_7_delivery")){
                    DAY_7_DELIVERY = rec.getBoolean("value");
                }

                if(rec.getString("option").equals("deliveryNotAvailableMessage")){
                    DELIVERY_NOT_AVAILABLE_MESSAGE = rec.getString("value");
                }

            } catch (JSONException e) {
                // malformed entries are skipped
            }

        }

        // Only these seven values are persisted; the currency, delivery, packing, time-stop,
        // rounding and day flags live only in this fragment's fields.
        savePreferences("APPLICATION_TITLE", APPLICATION_TITLE);
        savePreferences("APPLICATION_ADDRESS", APPLICATION_ADDRESS);
        savePreferences("APPLICATION_TITLE_COLOR", APPLICATION_TITLE_COLOR);
        savePreferences("APPLICATION_ADDRESS_COLOR", APPLICATION_ADDRESS_COLOR);
        savePreferences("APPLICATION_PHONE", APPLICATION_PHONE);
        savePreferences("APPLICATION_IMAGE", APPLICATION_IMAGE);
        savePreferences("APPLICATION_LOGO", APPLICATION_LOGO);

        //sadržaj strance za uvodne
        String savedAppTitle = loadPreferences("APPLICATION_TITLE", "");
        // The text values default to "", so an empty title or address stays empty, and an empty
        // image or logo selects the bundled drawable below.
        String savedAppAddress = loadPreferences("APPLICATION_ADDRESS", "");
        String savedAppImage = loadPreferences("APPLICATION_IMAGE", "");
        String savedAppLogo = loadPreferences("APPLICATION_LOGO", "");
        // Black is used when the key has never been saved or was saved empty.
        String savedAppTitleColor = loadPreferences("APPLICATION_TITLE_COLOR", "#000000");
        String savedAppAddressColor = loadPreferences("APPLICATION_ADDRESS_COLOR", "#000000");

        TextView introTitle = view.findViewById(R.id.introTitle);
        introTitle.setText(savedAppTitle);
        // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB; other text makes it throw
        // IllegalArgumentException.
        introTitle.setTextColor(Color.parseColor(savedAppTitleColor));

        TextView introAddress = view.findViewById(R.id.introAddress);
        introAddress.setText(savedAppAddress);
        introAddress.setTextColor(Color.parseColor(savedAppAddressColor));

        ImageView introLogo = view.findViewById(R.id.logo);
        ImageView introImage = view.findViewById(R.id.bg);

        // An empty value or the literal text "null" falls back to the bundled background. Any
        // other value is appended to the options image path and fetched in the background.
        if(savedAppImage == null || savedAppImage.isEmpty() || savedAppImage.equals("null")) {
            introImage.setImageResource(R.drawable.bg);
        } else {
            new DownloadImageTask(introImage)
                    .execute("https://api.food-order.example/options/" + savedAppImage);
        }

        // Same rule for the logo, with its own bundled fallback drawable.
        if(savedAppLogo == null || savedAppLogo.isEmpty() || savedAppLogo.equals("null")) {
            introLogo.setImageResource(R.drawable.abstract_logo);
        } else {
            new DownloadImageTask(introLogo)
                    .execute("https://api.food-order.example/options/" + savedAppLogo);
        }

    }

    //check network status
    private boolean isNetworkAvailable()
    {
        // Needs the fragment to be attached, because getActivity supplies the system service. A
        // network that is still connecting already counts as available.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Fetches one image URL on a background thread and shows the decoded bitmap in the ImageView
     * it was built with.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // try-with-resources closes the stream. Any exception, or data BitmapFactory can't
            // decode, leaves the result null.
            try (InputStream in = new java.net.URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the ImageView rather than keeping its earlier drawable.
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Reads a string from the app's private preferences file; defValue is returned when the key is
     * absent or its value is empty.
     */
    public String loadPreferences(String varName, String defValue) {
        Log.d(TAG, "loadPreferences | " + varName + " | default: " + defValue);
        // Preferences are fetched on every call, so the fragment must be attached here.
        sPref = getActivity().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String returnValue = sPref.getString(varName, defValue);
        if (returnValue.isEmpty()) {
            returnValue = defValue;
        }

        return returnValue;
    }

    public void savePreferences(String varName, String varValue) {
        Log.d(TAG, "savePreferences | " + varName + " | " + varValue);

        // commit writes the change before returning, so a loadPreferences call right after sees
        // the new value.
        sPref = getActivity().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(varName, varValue);
        ed.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Downloads the settings body as text on a background thread and hands it to
     * processingSettingsResource on the main thread.
     */
    private class SettingsJsonTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try {
                url = new URL(params[0]);
                // An HTTP error status makes getInputStream throw IOException, which ends in a
                // null result.
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // Each line gets a trailing newline; the JSON parser treats the extra whitespace
                // as insignificant.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line+"\n");
                    Log.d("Response doInBackground", "> "+line);
                }
                return buffer.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The connection and reader are released on both the success and the failure path.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after a caught exception; null tells onPostExecute to do nothing.
            return null;
        }

        protected void onPostExecute(String result){
            // Execute processingSettingsResource
            super.onPostExecute(result);
            // Failed downloads, and those that end after the slide has left its activity, are
            // ignored and leave the current UI as it is.
            if (result == null || !isAdded()) {
                return;
            }
            Log.d("Response onPostExecute", result);
            processingSettingsResource(result);
        }
    }

}
