/*
 * Subclasses decide which directory File an album name maps to.
 */
package com.torritra.photo;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	
    public abstract File getAlbumStorageDir(String albumName);
}
