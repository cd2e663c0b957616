/*
 * Plain record for a delivery location; price and freeDeliveryFrom are kept as strings.
 */
package cz.quaravan.zasaznova;

public class DeliveryLocation {
    public int id;
    public String uuid;
    public String name;
    public String description;
    public String price;
    public String freeDeliveryFrom;
}
