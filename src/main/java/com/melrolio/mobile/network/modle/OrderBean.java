package com.melrolio.mobile.network.modle;

/**
 * Result of creating an order: {"order": {..}}, read through OrderDetails.getOrder().
 */
public class OrderBean extends OrderDetails {
}
