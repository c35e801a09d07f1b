/* Stands in for the MDP platform SDK (com.alct.mdp): a small working replacement, see MDPLocationCollectionManager. */
package com.alct.mdp.model;

/** One of the driver's invoices: its code, the shipment it bills and its amount. */
public class Invoice {
    private String driverInvoiceCode;
    private String shipmentCode;
    private double amount;

    public String getDriverInvoiceCode() {
        return driverInvoiceCode;
    }

    public String getShipmentCode() {
        return shipmentCode;
    }

    public double getAmount() {
        return amount;
    }
}
