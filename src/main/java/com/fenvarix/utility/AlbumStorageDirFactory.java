/*
 * Abstract base whose subclasses map an album name to a directory.
 */
package com.fenvarix.utility;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
