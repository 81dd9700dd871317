package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.Receipt;

import java.util.List;

/**
 * The invoice contents a customer can choose from.
 */
public class ReceiptList {

    /**
     * Gson builds these Receipts without running a constructor, so an id missing from the JSON is
     * 0, not -1.
     */
    private List<Receipt> invoiceList;

    public List<Receipt> getInvoiceList() {
        return invoiceList;
    }
}
