/*
 * Groups one month's beam data: a month, a year string, a total sticker amount and a list of
 * CoinsReceivedBeamDetail entries. Only the beam list has a getter. The month, year and total
 * fields are private, so code outside this class cannot read them.
 */
package com.fenvarix.model;

import java.util.List;

public class MonthlyBeamDetails
{
    private String totalMonthlyBeamStickerAmount;
    private String month;
    private String monthtlyYear;
    private List<CoinsReceivedBeamDetail> beamList;

    public void setMonth(String month)
    {
        this.month = month;
    }

    public void setMonthtlyYear(String monthtlyYear)
    {
        this.monthtlyYear = monthtlyYear;
    }

    public void setTotalMonthlyBeamStickerAmount(String totalMonthlyBeamStickerAmount)
    {
        this.totalMonthlyBeamStickerAmount = totalMonthlyBeamStickerAmount;
    }

    public List<CoinsReceivedBeamDetail> getBeamList()
    {
        return beamList;
    }

    public void setBeamList(List<CoinsReceivedBeamDetail> beamList)
    {
        this.beamList = beamList;
    }
}
