/*
 * Holds a coin total as a string, a purchased flag and a list of UserMonthlyCoinAccountModel
 * entries. The flag's setter is setIsPurchased while its getter is isPurchased. The list is null
 * until its setter runs.
 */
package com.fenvarix.model;

import java.util.List;

public class MyDiamondModel extends Model
{
    String totalCoin;
    boolean isPurchased;
    List<UserMonthlyCoinAccountModel> userMonthlyCoinAccountList;

    public String getTotalCoin()
    {
        return totalCoin;
    }

    public void setTotalCoin(String totalCoin)
    {
        this.totalCoin = totalCoin;
    }

    public boolean isPurchased()
    {
        return isPurchased;
    }

    public void setIsPurchased(boolean purchased)
    {
        isPurchased = purchased;
    }



    public List<UserMonthlyCoinAccountModel> getUserMonthlyCoinAccountList() {
        return userMonthlyCoinAccountList;
    }

    public void setUserMonthlyCoinAccountList(List<UserMonthlyCoinAccountModel> userMonthlyCoinAccountList) {
        this.userMonthlyCoinAccountList = userMonthlyCoinAccountList;
    }
}
