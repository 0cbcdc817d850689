package com.fenvarix.model;

/**
 * <P>
 *     This model class keeps whether the terms and conditions are accepted and whether the account is verified
 * </P>
 *
 */

public class SaveTermsandConditionModel extends Model
{
  /**
   * Both flags are held as strings rather than booleans, so callers compare text values.
   */
  String isAccepted;
  String isAccountVerified;

  public void setIsAccountVerified(String isAccountVerified)
  {
    this.isAccountVerified = isAccountVerified;
  }

  public String getIsAccepted()
  {
    return isAccepted;
  }

  public void setIsAccepted(String isAccepted)
  {
    this.isAccepted = isAccepted;
  }

}
