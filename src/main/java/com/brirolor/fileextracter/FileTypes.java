/*
 * Lists the file-name suffixes, in both letter cases, treated as archives.
 */
package com.brirolor.fileextracter;

public class FileTypes {
	public static final String[] ziptypes = new String[] { ".zip", ".ZIP", ".obb", ".OBB" };
}
