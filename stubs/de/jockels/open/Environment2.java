/*
 * Replacement for the unserved Environment2 library: the secondary storage is the folder named
 * by the SECONDARY_STORAGE environment variable when that folder exists; otherwise there is none.
 */
package de.jockels.open;

import java.io.File;

public class Environment2 {
	public static boolean isSecondaryExternalStorageAvailable() {
		String path = System.getenv("SECONDARY_STORAGE");
		return path != null && new File(path).isDirectory();
	}

	public static File getSecondaryExternalStorageDirectory() throws NoSecondaryStorageException {
		if (!isSecondaryExternalStorageAvailable())
			throw new NoSecondaryStorageException();
		return new File(System.getenv("SECONDARY_STORAGE"));
	}
}
