/*
 * Plain public-field record describing a group, with no behavior.
 */
package cz.quaravan.zasaznova;

public class Group {

    public int id;
    public String uuid;
    public String name;
    public String description;

}
