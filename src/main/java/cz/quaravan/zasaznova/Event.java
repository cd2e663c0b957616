/*
 * Plain record for an event; dateTime and image are kept as raw strings.
 */
package cz.quaravan.zasaznova;

public class Event {
    public int id;
    public String uuid;
    public String title;
    public String description;
    public String dateTime;
    public String image;
}
