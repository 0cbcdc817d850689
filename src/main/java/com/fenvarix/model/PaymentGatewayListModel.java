package com.fenvarix.model;

/**
 * <P>
 * This model class holds a payment gateway name and its resource id.
 * </P>
 *
 */
public class PaymentGatewayListModel
{
	String paymentGatewayName;
	int paymentGatewayResId;
	/**
	 * There are no setters, so the name and resource id are fixed once the object is constructed.
	 */
	public PaymentGatewayListModel(String paymentGatewayName, int paymentGatewayResId)
	{
		this.paymentGatewayName=paymentGatewayName;
		this.paymentGatewayResId=paymentGatewayResId;
	}

	public String getPaymentGatewayName()
	{
		return paymentGatewayName;
	}

	public int getPaymentGatewayResId()
	{
		return paymentGatewayResId;
	}
}
