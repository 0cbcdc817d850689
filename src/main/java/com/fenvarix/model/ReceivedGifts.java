/*
 * Holds received-gift data: a list of MonthlyBeamDetails together with currency, currency symbol,
 * a last-fetched date and a next cursor, each kept as a plain value behind accessors.
 */
package com.fenvarix.model;

import java.util.List;

/**
 * <P>This is received gifts model class holding the monthly gifted beam details.
 * </P>
 *
 */
public class ReceivedGifts extends Model
{
	private String lastFetchedDate;
	private String nextCursor;
	private String currencySymbol;
	private String currency;
	/**
	 * Null until setMonthlyBeamList is called; the getter returns the stored list, not a copy.
	 */
	private List<MonthlyBeamDetails> monthlyBeamList;

	public String getCurrencySymbol()
	{
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol)
	{
		this.currencySymbol = currencySymbol;
	}

	public String getLastFetchedDate()
	{
		return lastFetchedDate;
	}

	public void setLastFetchedDate(String lastFetchedDate)
	{
		this.lastFetchedDate = lastFetchedDate;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public void setNextCursor(String nextCursor)
	{
		this.nextCursor = nextCursor;
	}

	public List<MonthlyBeamDetails> getMonthlyBeamList()
	{
		return monthlyBeamList;
	}

	public void setMonthlyBeamList(List<MonthlyBeamDetails> monthlyBeamList)
	{
		this.monthlyBeamList = monthlyBeamList;
	}
}
