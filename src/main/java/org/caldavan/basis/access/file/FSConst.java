/*
 * Holds the platform file separator that the file tree classes use to build and split paths.
 */
package org.caldavan.basis.access.file;

public class FSConst
{
	public static final String	FILE_SEP	= System.getProperty ("file.separator");
}
