/*
 * Menu section record. ExpandableListAdapter shows its name as the group header.
 */
package cz.quaravan.zasaznova;

import java.util.List;

public class MenuGroup {

    public int id;
    public String name;

    public List<MenuProduct> products;

}
