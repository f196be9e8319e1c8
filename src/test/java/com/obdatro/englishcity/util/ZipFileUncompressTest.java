/*
 * Checks that ZipFileUncompress unpacks archives made on the fly under its mRootPath: a content
 * pack whose manifest gives a target path, and an exam paper with no manifest. The zip helper
 * writes no folder entries, so each check also proves that nested folders are created from the
 * file paths alone.
 */
package com.obdatro.englishcity.util;

import static org.junit.Assert.assertTrue;

import com.obdatro.englishcity.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unpacking a building's content pack (job B11) and an exam paper (E5). */
@RunWith(RobolectricTestRunner.class)
public class ZipFileUncompressTest {

	@Before
	public void setUp() {
		Host.prepare();
	}

	/** An archive in the app's folder holding name and content pairs, in that order, with no folder entries. */
	private static String zip(String name, String... entries) throws IOException {
		File file = new File(ZipFileUncompress.mRootPath, name);
		// mkdirs makes sure mRootPath exists before FileOutputStream opens the archive inside it.
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// Entries alternate name then content, so an odd count reads past the end and throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return file.getPath();
	}

	@Test
	public void filesInFoldersThatTheArchiveDoesNotListUnpack() throws IOException {
		// The manifest's path data/build7 becomes the prefix under mRootPath for the pack's other
		// entries, as the next assertion expects.
		assertTrue(ZipFileUncompress.uncompressZipFile(zip("pack.zip",
				"manifest.xml", "<manifest><path>data/build7</path><version>2</version></manifest>", "grade1/work/png/a.png", "a")));
		assertTrue(new File(ZipFileUncompress.mRootPath + "data/build7/grade1/work/png/a.png").isFile());
		// uncompressTarFile is handed a zip archive as well, and its entries are expected under
		// data/examCenter/paper.
		assertTrue(ZipFileUncompress.uncompressTarFile(zip("paper.zip", "listen/q1.mp3", "q")));
		assertTrue(new File(ZipFileUncompress.mRootPath + "data/examCenter/paper/listen/q1.mp3").isFile());
	}
}
