/*
 * Holds one page of VOD entries as Beam objects, plus the cursor string used to request the
 * following page.
 */
package com.fenvarix.model;

import java.util.List;

public class VodList extends Model {

	List<Beam> vods;
	String nextCursor;

	public List<Beam> getVods() {
		return vods;
	}

	public void setVods(List<Beam> vods) {
		this.vods = vods;
	}

	public String getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(String nextCursor) {
		this.nextCursor = nextCursor;
	}
}
