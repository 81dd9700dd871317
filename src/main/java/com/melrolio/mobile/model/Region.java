/*
 * Holds a region's id and local name, read from JSON by field name, and can go through Java object
 * serialization.
 */
package com.melrolio.mobile.model;

import java.io.Serializable;

/**
 * A province, city or county.
 */
public class Region implements Serializable {

    private int region_id;
    private String local_name;

    public int getRegion_id() {
        return region_id;
    }

    public String getLocal_name() {
        return local_name;
    }
}
