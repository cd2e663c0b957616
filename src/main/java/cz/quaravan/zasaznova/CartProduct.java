/*
 * One cart line mirroring the cart table's columns; price is text, and packaging 1 adds a packing
 * charge.
 */
package cz.quaravan.zasaznova;

public class CartProduct {
    public String uuid;
    public int id;
    public String productUuid;
    public String name;
    public String description;
    public String weight;
    public String allergens;
    public String price;
    public int amount;
    public int packaging;
}
