/*
 * Plain data record for one placed order. OrdersAdapter maps its integer deliveryType and status
 * codes to labels.
 */
package cz.quaravan.zasaznova;

public class Orders {

    public int id;
    public String dateTime;
    public double price;
    public int deliveryType;
    public String address;
    public String house;
    public String deliveryDate;
    public String deliveryTime;
    public int status;
    public String code;

}
