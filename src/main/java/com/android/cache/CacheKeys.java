package com.android.cache;

public class CacheKeys {
	public static final String SEPARATOR = "/";

	/**
	 * Maps a cache key to a flat file name: each character that can't stand in a file name,
	 * the separator first, becomes '_'.
	 */
	public static String toFileName(String name) {
		// For example, "a/b:c" becomes "a_b_c".
		return name.replaceAll("[/\\\\:*?\"<>|]", "_");
	}
}
