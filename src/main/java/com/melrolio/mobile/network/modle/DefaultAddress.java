package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.Address;

/**
 * The member's default address; null when there is none.
 */
public class DefaultAddress {

    /**
     * Field name matches the JSON key "defaultAddress", which Gson maps by name.
     */
    private Address defaultAddress;

    public Address getDefaultAddress() {
        return defaultAddress;
    }
}
