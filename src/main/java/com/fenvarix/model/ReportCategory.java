package com.fenvarix.model;

/**
 * <P>
 * This model class contains list of category to report a user and video.
 * </P>
 *
 */
public class ReportCategory extends Model
{
	private String[] criteriaArray;

	/**
	 * Returns the array itself, not a copy, so edits made by callers show up here.
	 */
	public String[] getCriteriaArray()
	{
		return criteriaArray;
	}

	public void setCriteriaArray(String[] criteriaArray)
	{
		this.criteriaArray = criteriaArray;
	}
}
