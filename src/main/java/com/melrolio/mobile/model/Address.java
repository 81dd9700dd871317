/*
 * A member's delivery address, Serializable so it can be put into an Intent as an extra. The
 * province, city and region names sit beside a single region_id.
 */
package com.melrolio.mobile.model;

import java.io.Serializable;

/**
 * A member's delivery address.
 */
public class Address implements Serializable {

    private int addr_id;
    private String name;
    private String mobile;
    private String tel;
    private String province;
    private String city;
    private String region;
    private int region_id;
    private String addr;
    /**
     * 1 marks the default address.
     */
    private Integer def_addr;

    public int getAddr_id() {
        return addr_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTel() {
        return tel;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public int getRegion_id() {
        return region_id;
    }

    public String getAddr() {
        return addr;
    }

    /**
     * Boxed, so a missing value stays null rather than reading as 0.
     */
    public Integer getDef_addr() {
        return def_addr;
    }

    /**
     * The only setter; every other field keeps the value it was built with.
     */
    public void setDef_addr(Integer def_addr) {
        this.def_addr = def_addr;
    }
}
