package com.fenvarix.model;

import java.util.List;

/**
 * One page of gift orders, with the cursor of the next page.
 */
public class PaymentOrderList extends Model {

    private String nextCursor;
    private List<PaymentOrder> paymentOrderList;

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    public List<PaymentOrder> getPaymentOrderList() {
        return paymentOrderList;
    }

    public void setPaymentOrderList(List<PaymentOrder> paymentOrderList) {
        this.paymentOrderList = paymentOrderList;
    }
}
