package com.fenvarix.model;

/**
 * <P>
 * This model class keeps the telephone number an OTP was generated for and the minutes until it expires.
 * </P>
 *
 */
public class OTPGenerateModel extends Model
{
  /**
   * The expiry minutes are kept as a string, and this class offers only setters.
   */
  String telephoneNumber;
  String otpExpireInMinutes;

  public void setTelephoneNumber(String telephoneNumber)
  {
    this.telephoneNumber = telephoneNumber;
  }

  public void setOtpExpireInMinutes(String otpExpireInMinutes)
  {
    this.otpExpireInMinutes = otpExpireInMinutes;
  }
}
