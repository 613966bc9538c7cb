/*
 * Reads a file or a stream into a String, decoding with the named charset or the platform default,
 * and turns IOException into UncheckedIOException.
 */
package hiro.yoshioka.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FileUtil {

	/**
	 * @param encoding null は既定の文字コード
	 */
	public static String getText(File file, String encoding) {
		try {
			return new String(Files.readAllBytes(file.toPath()), charset(encoding));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads at most maxBytes bytes and closes the stream.
	 * 
	 * @param encoding null は既定の文字コード
	 */
	public static String getText(InputStream in, String encoding, long maxBytes) {
		try {
			try {
				// readNBytes stops at the cap or at end of stream; the cap is clamped to
				// Integer.MAX_VALUE because an array length is an int.
				return new String(in.readNBytes((int) Math.min(maxBytes, Integer.MAX_VALUE)), charset(encoding));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String getFirst256ByteText(File file) throws FileNotFoundException {
		// The stream opened here is closed by getText, even when reading fails.
		return getText(new FileInputStream(file), null, 256L);
	}

	private static Charset charset(String encoding) {
		// An unknown encoding name makes Charset.forName throw an unchecked exception, which is
		// not wrapped.
		return encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
	}
}
