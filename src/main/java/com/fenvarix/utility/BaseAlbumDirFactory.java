package com.fenvarix.utility;

import android.os.Environment;

import java.io.File;

public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	// Standard storage location for digital camera files
	@Override
	public File getAlbumStorageDir(String albumName) {
		// Gives <external storage>/dcim/<albumName>. Building the File does not create the
		// directory.
		return new File (
				Environment.getExternalStorageDirectory()
				+ "/dcim/"
				+ albumName
		);
	}
}
