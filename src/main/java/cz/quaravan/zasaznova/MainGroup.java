/*
 * Plain public-field record with an id, uuid and name, and no behavior.
 */
package cz.quaravan.zasaznova;

public class MainGroup {

    public int id;
    public String uuid;
    public String name;

}
