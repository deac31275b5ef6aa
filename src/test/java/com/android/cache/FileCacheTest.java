/*
 * Checks FileCache end to end in Robolectric: where paths land on internal and external storage,
 * typed getters that store their defaults, removal, byte saves kept in memory, a framed stream
 * format, asset text and line joining. Each test gets the shared instance and calls init with that
 * test's application first, since paths come from the context and storage state seen at init.
 */
package com.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {
	private Context context;
	private FileCache cache;

	@Before
	public void init() {
		context = RuntimeEnvironment.getApplication();
		cache = FileCache.getInstance();
		// init runs before every test, so paths are rebuilt from this test's application and
		// storage state.
		cache.init(context);
	}

	@Test
	public void initMakesFoldersAndPathsFollowStorage() throws Exception {
		String internal = context.getFilesDir() + "/";
		// Internal names are flattened: the '/' in "a/b" becomes '_', giving files/a_b.
		assertEquals(internal + "a_b", cache.getFilePath("a/b", false));
		// With external storage unmounted, the external flag still resolves under the files dir,
		// and "abcd" is split into the subfolder "ab" and the file "cd".
		assertEquals(internal + "ab/cd", cache.getFilePath("abcd", true));

		File external = new File(context.getCacheDir(), "sdcard");
		// A plain file stands at the path given as external storage; after the second init a
		// directory is there instead.
		assertTrue(external.createNewFile());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(external.toPath());
		// init is called again so the newly mounted storage is picked up.
		cache.init(context);
		assertTrue(external.isDirectory());
		assertEquals(external + "/ab/cd", cache.getFilePath("abcd", true));
		try {
			// The two-character split needs at least two characters; "a" throws
			// StringIndexOutOfBoundsException, which the test expects.
			cache.getFilePath("a", true);
			fail("one-character external name");
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void gettersStoreTheDefaultThenReturnTheStoredValue() {
		// The first getInt stores the default 3, which is why contains is true right after.
		assertEquals(3, cache.getInt("count", 3));
		assertTrue(cache.contains("count"));
		cache.put("count", 5);
		assertEquals(5, cache.getInt("count", 3));
		cache.put("count", "five");
		// Once a String sits under the key, getInt falls back to its default 3 while getString
		// returns the stored text.
		assertEquals(3, cache.getInt("count", 3));
		assertEquals("five", cache.getString("count", "none"));

		// A default past int range, 2^40, comes back whole.
		assertEquals(1L << 40, cache.getLong("big", 1L << 40));
		cache.put("big", 7L);
		assertEquals(7L, cache.getLong("big", 0));
		assertTrue(cache.getBoolean("flag", true));
		cache.put("flag", false);
		assertFalse(cache.getBoolean("flag", true));
		assertEquals("a", cache.getString("name", "a"));
		cache.put("name", "b");
		assertEquals("b", cache.getString("name", "a"));
	}

	@Test
	public void nullAndRemoveDeleteTheKey() {
		cache.put("key", "value");
		// Putting null deletes the key rather than storing null.
		cache.put("key", null);
		assertFalse(cache.contains("key"));
		cache.put("key", "value");
		cache.remove("key");
		assertFalse(cache.exists2("key", false));
		assertEquals("default", cache.getString("key", "default"));
	}

	@Test
	public void savedBytesAreReadBackFromMemory() throws Exception {
		assertTrue(cache.saveBytes("note", "hello".getBytes(), false));
		assertEquals("hello", cache.readCachedText("note", false, false));
		// The file on disk is rewritten behind the cache, yet the read still gives "hello": saved
		// text is served from memory.
		Files.write(Paths.get(cache.getFilePath("note", false)), "changed".getBytes());
		assertEquals("hello", cache.readCachedText("note", false, false));

		// With the external flag, the entry is saved, checked and deleted on external paths.
		assertTrue(cache.saveBytes("notes", "on sd".getBytes(), true));
		assertTrue(cache.exists2("notes", true));
		assertTrue(cache.delete2("notes", true));
		assertFalse(cache.exists2("notes", true));
		assertNull(cache.readCachedText("missing", false, false));
	}

	@Test
	public void readStringDecodesItsStreamFormat() throws Exception {
		byte[] payload = " secret plain ".getBytes();
		// The file holds a leading byte 5, an int count of bytes to adjust, an int length, then
		// the payload with each of its first eight bytes, " secret ", raised by 5.
		int shifted = 8;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(cache.getFilePath("packed", false)));
		out.writeByte(5);
		out.writeInt(shifted);
		out.writeInt(payload.length);
		for (int i = 0; i < payload.length; i++) out.writeByte(i < shifted ? payload[i] + 5 : payload[i]);
		out.close();
		// readString undoes the adjustment and trims, so the outer spaces are gone.
		assertEquals("secret plain", cache.readString("packed", false, false));

		// Three bytes end before the first int is complete; decodeSafely returns null instead of
		// throwing.
		assertNull(FileCache.decodeSafely(new ByteArrayInputStream(new byte[] {5, 0, 0})));
		assertNull(cache.readString("missing", false, false));
	}

	@Test
	public void assetsAndLines() throws Exception {
		String font = "fonts/DejaVuSans.ttf";
		String expected = new String(Files.readAllBytes(Paths.get("src/main/assets", font)));
		// With the second flag true the name is read from the app's assets, matching the file
		// under src/main/assets.
		assertEquals(expected, cache.readCachedText(font, true, false));
		assertNull(cache.openAsset("missing"));
		// readLines drops both "\n" and "\r\n" endings and joins the lines with nothing between
		// them.
		assertEquals("abc", FileCache.readLines(new ByteArrayInputStream("a\nb\r\nc".getBytes())));
	}
}
