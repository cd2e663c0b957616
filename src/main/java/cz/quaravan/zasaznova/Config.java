/*
 * Build-time constants. API_PATH embeds UUID as its uuid query parameter, and callers append
 * further parameters such as &action=getSettings.
 */
package cz.quaravan.zasaznova;

public final class Config {

    public static final String PACKAGE = "cz.quaravan.zasaznova";

    public static final String UUID = "YOUR_APP_UUID";

    public static final String APPLICATION_VERSION = "2.5";
    public static final String APPLICATION_PLATFORM = "Android";

    public static final String API_PATH = "https://api.food-order.example/api?uuid=" + UUID;

}
