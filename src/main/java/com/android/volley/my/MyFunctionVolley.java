package com.android.volley.my;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Cache keys for kept responses, and the clean-up of stored news pages.
 */
public final class MyFunctionVolley {

	private static MyFunctionVolley instance;

	private MyFunctionVolley() {
	}

	public static synchronized MyFunctionVolley getInstance() {
		if (instance == null) {
			instance = new MyFunctionVolley();
		}
		return instance;
	}

	/**
	 * One file-name-safe key for a URL and the version token its body was fetched under.
	 */
	public String getCacheKey(String url, String token) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The newline keeps pairs apart, so url "a" with token "bc" and url "ab" with token
			// "c" get different keys.
			byte[] hash = digest.digest((url + "\n" + token).getBytes("UTF-8"));
			// %032x zero-pads to 32 hex digits, so every key has the same length.
			return String.format("%032x", new BigInteger(1, hash));
		} catch (Exception e) {
			// When MD5 or UTF-8 is unavailable, the key is a decimal int that may start with '-'.
			return String.valueOf((url + "\n" + token).hashCode());
		}
	}

	/**
	 * Stored pages are named hash(key) + "-" + offset, the hash's minus sign written as '#'. name
	 * is such a name, or the raw key + "-" + offset. Removes the stored page at that offset and the
	 * later pages of the same key, which were stored under an older version.
	 */
	public void deleteOldFiles(File dir, String name) {
		int lastIndex = name.lastIndexOf('-');
		if (lastIndex < 0) {
			return;
		}
		String prefix = name.substring(0, lastIndex);
		// A prefix of digits, optionally led by '#', counts as already hashed, so an all-digit raw
		// key is not hashed again. Example: "abc-20" hashes "abc" and deletes that hash's pages
		// 20, 40 and later.
		if (!prefix.matches("#?\\d+")) {
			prefix = String.valueOf(prefix.hashCode()).replace("-", "#");
		}
		int offset;
		try {
			offset = Integer.parseInt(name.substring(lastIndex + 1));
		} catch (NumberFormatException e) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String fileName = file.getName();
			if (fileName.startsWith(prefix + "-")) {
				try {
					// The page at offset itself is deleted too, not only the later ones.
					if (Integer.parseInt(fileName.substring(prefix.length() + 1)) >= offset) {
						file.delete();
					}
				} catch (NumberFormatException e) {
					// Not a stored page of this key.
				}
			}
		}
	}
}
