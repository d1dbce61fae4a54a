/*
 * Replacement for the unserved Environment2 library: thrown when there is no secondary storage.
 */
package de.jockels.open;

public class NoSecondaryStorageException extends Exception {
	public NoSecondaryStorageException() {
		super("no secondary external storage");
	}
}
