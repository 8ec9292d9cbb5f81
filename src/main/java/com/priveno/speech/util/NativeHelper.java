package com.priveno.speech.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a native library carried inside the jar out to a file, so that System.load can load it.
 */
public class NativeHelper {
	/**
	 * Copies the resource pathInJar to the file destPath; IOException when the resource is missing or the copy fails.
	 * An empty path (findLibPath found nothing) is missing too: as a resource name it would be this class's package.
	 */
	public static void installLibrary(String pathInJar, String destPath) throws IOException {
		InputStream in = pathInJar.isEmpty() ? null : NativeHelper.class.getResourceAsStream(pathInJar);
		if (in == null)
			throw new IOException("not found in jar: " + pathInJar);
		OutputStream out = new FileOutputStream(destPath);
		try {
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KiB chunks until read reports the end of the stream.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}
}
