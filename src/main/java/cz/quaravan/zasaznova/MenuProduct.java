/*
 * Product record read by the menu adapter. A packaging value of 1 makes the row show the packing
 * price.
 */
package cz.quaravan.zasaznova;

public class MenuProduct {

    public int id;
    public String uuid;
    public String name;
    public String description;
    public String allergens;
    public String price;
    public String image;
    public int packaging;
    public String weight;

}
