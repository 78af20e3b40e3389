/*
 * Top-level record holding the customer list under "customers"; it starts null, and setCustomers
 * stores the given list itself rather than a copy.
 */
package com.zentario.jmapandroidsdk.analytics_kit.log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsLog {

    @SerializedName("customers")
    private List<CustomerLog> customers = null;

    public List<CustomerLog> getCustomers() {
        return customers;
    }

    public void setCustomers(List<CustomerLog> customers) {
        this.customers = customers;
    }
}
