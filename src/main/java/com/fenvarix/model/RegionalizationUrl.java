/*
 * Stores five URL strings, for the beam screen, the city list, the active language and location
 * lists, and saving a user content location, each with a getter and setter. Unlike the Model
 * subclasses in this package, it neither extends Model nor implements Parcelable, and every value
 * is null until set.
 */
package com.fenvarix.model;

/**
 * <P>
 * This model class helps to keep track of the urls for beam screen, city, language and location lists.
 * </P>
 *
 */

public class RegionalizationUrl
{
	/**
	 * Kept as an opaque string; nothing in this class validates or builds the URL.
	 */
	private String beamScreenV3;
	private String cityListUrl;
	private String activeLanguageListUrl;
	private String activeLocationsListUrl;
	private String saveUserContentLocationUrl;

	public String getBeamScreenV3()
	{
		return beamScreenV3;
	}

	public void setBeamScreenV3(String beamScreenV3)
	{
		this.beamScreenV3 = beamScreenV3;
	}

	public String getCityListUrl()
	{
		return cityListUrl;
	}

	public void setCityListUrl(String cityListUrl)
	{
		this.cityListUrl = cityListUrl;
	}

	public String getActiveLanguageListUrl()
	{
		return activeLanguageListUrl;
	}

	public void setActiveLanguageListUrl(String activeLanguageListUrl)
	{
		this.activeLanguageListUrl = activeLanguageListUrl;
	}

	public String getActiveLocationsListUrl()
	{
		return activeLocationsListUrl;
	}

	public void setActiveLocationsListUrl(String activeLocationsListUrl)
	{
		this.activeLocationsListUrl = activeLocationsListUrl;
	}

	public String getSaveUserContentLocationUrl()
	{
		return saveUserContentLocationUrl;
	}

	public void setSaveUserContentLocationUrl(String saveUserContentLocationUrl)
	{
		this.saveUserContentLocationUrl = saveUserContentLocationUrl;
	}
}
