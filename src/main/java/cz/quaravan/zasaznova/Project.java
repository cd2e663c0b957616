package cz.quaravan.zasaznova;

/**
 * Project details; priority is kept but not used.
 */
public class Project {

    public int id;
    public String uuid;
    public String name;
    public String description;
    public String address;
    public String phone;
    public String email;
    public String logo;
    public int priority;

}
