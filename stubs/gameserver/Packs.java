// Stand-in game server's content packs: reads pack versions from manifest.xml files and zips a learning
// pack (data/packs/build<B>/) or an exam paper (data/papers/<ecid>_<eqid>/) on the fly, in `zip -r` order.
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Packs {
	private static final Pattern VERSION = Pattern.compile("<version>\\s*(\\d+)\\s*</version>");

	private Packs() {
	}

	/** The version of building b's pack for grade g, or -1 when the data folder has none. */
	static int version(File data, int b, int g) throws IOException {
		File dir = new File(data, "packs/build" + b);
		if (!dir.isDirectory()) {
			return -1;
		}
		File m = new File(dir, "grade" + g + "/manifest.xml");
		if (m.isFile()) {
			return manifestVersion(m);
		}
		if (g != 1) {
			return -1;
		}
		m = new File(dir, "manifest.xml");
		return m.isFile() ? manifestVersion(m) : 1;
	}

	private static int manifestVersion(File f) throws IOException {
		Matcher m = VERSION.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		return m.find() ? Integer.parseInt(m.group(1)) : 1;
	}

	/** Building b's pack with manifest.xml first (the folder's own, or one made here), or null. */
	static byte[] learningZip(File data, int b) throws IOException {
		File dir = new File(data, "packs/build" + b);
		if (!dir.isDirectory()) {
			return null;
		}
		File m = new File(dir, "manifest.xml");
		byte[] manifest = m.isFile() ? Files.readAllBytes(m.toPath())
				: ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<manifest><path>data/build" + b + "</path><version>"
						+ version(data, b, 1) + "</version></manifest>\n").getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("manifest.xml"));
		zip.write(manifest);
		zip.closeEntry();
		add(zip, dir, "");
		zip.close();
		return out.toByteArray();
	}

	/** The paper folder's content at the zip root (test.db, mp3/, png/), or null. */
	static byte[] paperZip(File data, String name) throws IOException {
		File dir = new File(data, "papers/" + name);
		if (!dir.isDirectory()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		add(zip, dir, "");
		zip.close();
		return out.toByteArray();
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			String name = prefix + f.getName();
			if (name.equals("manifest.xml")) {
				continue;
			}
			if (f.isDirectory()) {
				zip.putNextEntry(new ZipEntry(name + "/"));
				zip.closeEntry();
				add(zip, f, name + "/");
			} else {
				zip.putNextEntry(new ZipEntry(name));
				Files.copy(f.toPath(), zip);
				zip.closeEntry();
			}
		}
	}
}
