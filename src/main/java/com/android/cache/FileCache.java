/*
 * Stores small values and text as one file per key, in an app-private directory or, when external
 * storage is mounted, in a directory there. A per-path in-memory copy of the text avoids
 * re-reading files. init resolves both base directories and must run before any path-based call,
 * because getFilePath builds paths from them. The typed getters read through readCachedText. When
 * a key's file is absent they write the default back through put, so the first read of a key
 * creates its file. decode and decodeSafely handle a separate length-prefixed, byte-shifted stream
 * format, which readString uses.
 */
package com.android.cache;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import com.android.util.BoundedCache;

public class FileCache {
	private final static BoundedCache memoryCache = new BoundedCache(5);
	/**
	 * Shared default instance with an empty name, so its files sit directly in the base
	 * directories with no subfolder.
	 */
	private final static FileCache instance = new FileCache("");
	public static FileCache getInstance() {
		return instance;
	}
	private static final HashMap<String, FileCache> instances = new HashMap<>();
	
	/**
	 * Empty for an unnamed cache, otherwise the name plus a slash, appended to both base
	 * directories.
	 */
	private final String prefix;
	private final String cacheName;
	private Context context;
	/**
	 * Both are null until init runs. externalCacheDir falls back to the internal one when external
	 * storage is not mounted, so callers passing true still get a usable path.
	 */
	private String internalCacheDir, externalCacheDir;
	
	private ConcurrentHashMap<String, Boolean> booleanCache = new ConcurrentHashMap<String, Boolean>();
	private ConcurrentHashMap<String, Integer> integerCache = new ConcurrentHashMap<String, Integer>();
	/**
	 * Text keyed by full file path. saveBytes fills it on write and readCachedText on read, so
	 * repeated reads of the same key skip the file system.
	 */
	private final BoundedMap<String, String> stringCache = new BoundedMap<String, String>(40);
	
	private FileCache(String name) {
		this.cacheName = name;
		prefix = name.length() > 0 ? name + "/" : "";
	}
	
	public void init(Context context) {
		this.context = context;
		internalCacheDir = context.getFilesDir() + CacheKeys.SEPARATOR + prefix;
		ensureDir(internalCacheDir);
		
		// Only a mounted card is treated as writable; any other state sends external requests to
		// the internal directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalCacheDir = Environment.getExternalStorageDirectory() + CacheKeys.SEPARATOR + prefix;
			ensureDir(externalCacheDir);
		}
		else 
			externalCacheDir = internalCacheDir;
		Logger.log("Cache#make valid: i: " + internalCacheDir + " e: " + externalCacheDir);
	}
	
	/**
	 * Creates the directory tree. If something that is not a directory already occupies the path,
	 * it is deleted and the directories are recreated.
	 */
	private void ensureDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();
		if (!dir.isDirectory()) { 
			dir.delete();
			dir.mkdirs();
		}
	}
	
	/**
	 * External paths split the key's file name after its first two characters into a subfolder, so
	 * a name "ab12" becomes externalCacheDir + "ab/12". Internal paths keep the name flat. The
	 * external branch needs a name of at least two characters.
	 */
	public String getFilePath(String name, boolean isExternalSD) {
		String path = CacheKeys.toFileName(name);
		return isExternalSD 
				? externalCacheDir + path.substring(0, 2) + "/" + path.substring(2) 
				: internalCacheDir + path;
	}
	
	/**
	 * Records the text in stringCache first, then writes the file and syncs its descriptor so the
	 * bytes reach storage before true is returned. Any exception is printed and yields false.
	 */
	public boolean saveBytes(String name, byte[] data, boolean isExternalSD) {
		try {
			String fullFilePath = getFilePath(name, isExternalSD);
			stringCache.put(fullFilePath, new String(data));
			FileOutputStream fos = openOutput(fullFilePath);
			try {
				fos.write(data);
				fos.getFD().sync();
			} finally {
				fos.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Creates missing parent folders, which the two-character subfolders of external paths need.
	 */
	private FileOutputStream openOutput(String path) throws Exception {
		File file = new File(path);
		File folder = file.getParentFile();
		if (!folder.exists()) folder.mkdirs();
		return new FileOutputStream(file);
	}
	
	public boolean exists2(String name, boolean isExternalSD) {
		File file = new File(getFilePath(name, isExternalSD));
		return file.exists();
	}
	
	/**
	 * Checks the internal location only, matching where put and the typed getters store values.
	 */
	public boolean contains(String name) {
		return exists2(name, false);
	}
	
	/**
	 * Returns null when the asset or file cannot be opened or decoded; the exception is printed
	 * rather than thrown.
	 */
	public String readString(String name, boolean isAsset, boolean isExternalSD) {
		try {
			return decode(isAsset ? openAsset(name) : openInput(name, isExternalSD));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// Stream layout: shift byte, count of shifted bytes, payload length, payload
	private static String decode(InputStream fis) throws Exception {
		DataInputStream dis = new DataInputStream(fis);
		try {
			byte shift = dis.readByte();
			int shiftedCount = dis.readInt();
			byte[] data = new byte[dis.readInt()];
			dis.read(data);
			// Each of the first shiftedCount bytes has the shift subtracted as the condition
			// allows, and later bytes are kept as read. With shiftedCount 3 and a 5-byte payload,
			// only indexes 0 to 2 are adjusted, and the result is trimmed of surrounding
			// whitespace.
			for (int i = 0, l = data.length; i < l; i++, shiftedCount--) {
				int b = data[i];
				if (shiftedCount > 0 && (b + shift <= 255 || b < 128))
					b -= shift;
				data[i] = (byte) b;
			}
			return new String(data).trim();
		} finally {
			dis.close();
		}
	}
	
	/**
	 * Works like decode but returns null on any exception or Error, such as a failed allocation
	 * for a large declared length.
	 */
	public static String decodeSafely(InputStream inputStream) {
		try {
			return decode(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null instead of throwing when the file is missing. readString passes that null to
	 * decode, where the resulting failure is caught and yields null.
	 */
	public FileInputStream openInput(String name, boolean isExternalSD) {
		try {
			return new FileInputStream(getFilePath(name, isExternalSD));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public InputStream openAsset(String name) {
		try {
			return context.getAssets().open(name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Assets bypass stringCache. Files are looked up by full path, read from disk only on a cache
	 * miss, and returned as null on any failure, including a missing file.
	 */
	public String readCachedText(String name, boolean isAsset, boolean isExternalSD) {
		if (isAsset) return readAll(openAsset(name));
		
		try {
			String fullFilePath = getFilePath(name, isExternalSD);
			String text = stringCache.get(fullFilePath);
			if (text == null) {
				text = readAll(new FileInputStream(fullFilePath));
				stringCache.put(fullFilePath, text);
			}
			return text;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static String readAll(InputStream inputStream) {
		String result = null;
		if (inputStream != null) {
			try {
				byte[] bytes = new byte[inputStream.available()];
				inputStream.read(bytes);
				result = new String(bytes);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (Throwable e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Joins lines without separators, so "a\nb" yields "ab"; returns null on read failure.
	 */
	public static String readLines(InputStream inputStream) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) 
				text.append(line);
			reader.close();
			return text.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public boolean delete2(String name, boolean isExternalSD) {
		File file = new File(getFilePath(name, isExternalSD));
		return file.delete();
	}
	
	/**
	 * A missing file stores the default and returns it, so getInt("k", 3) on a fresh cache writes
	 * "3". An existing file that fails to parse returns the default without overwriting it.
	 */
	public int getInt(String key, int defaultValue) {
		try {
			if (exists2(key, false)) 
				return Integer.parseInt(readCachedText(key, false, false));
			put(key, defaultValue);
			return defaultValue;
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	public long getLong(String key, long defaultValue) {
		try {
			if (exists2(key, false)) 
				return Long.parseLong(readCachedText(key, false, false));
			put(key, defaultValue);
			return defaultValue;
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	/**
	 * parseBoolean never throws: any text other than "true", in any letter case, reads as false.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		try {
			if (exists2(key, false)) 
				return Boolean.parseBoolean(readCachedText(key, false, false));
			put(key, defaultValue);
			return defaultValue;
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	/**
	 * Null text from a failed read falls back to the default rather than being returned.
	 */
	public String getString(String key, String defaultValue) {
		try {
			if (exists2(key, false)) {
				String ret = readCachedText(key, false, false);
				if (ret == null) ret = defaultValue;
				return ret;
			}
			put(key, defaultValue);
			return defaultValue;
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	/**
	 * A null value deletes the key's file instead of storing "null". Other values are stored as
	 * their String.valueOf text in the platform default charset.
	 */
	public void put(String key, Object value) {
		if (value == null) remove(key);		
		else saveBytes(key, String.valueOf(value).getBytes(), false);
	}
	
	/**
	 * Ignores whether the delete succeeded.
	 */
	public void remove(String key) {
		try {
			delete2(key, false);		
		} catch (Exception e) {
		}
	}
}
