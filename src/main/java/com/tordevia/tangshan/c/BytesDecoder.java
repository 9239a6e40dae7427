/*
 * Turns bytes into text line by line, leaving the atom format to subclasses through bytesPerAtom,
 * bytesPerLine and encodeAtom. encodeString feeds a byte array through encodeBuffer and reads the
 * output as ISO-8859-1.
 */
package com.tordevia.tangshan.c;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class BytesDecoder {
	/**
	 * Set by beginEncoding and used by encodeLineSuffix, so beginEncoding must run first.
	 */
	protected PrintStream printStream;

	protected abstract int bytesPerAtom();

	protected abstract int bytesPerLine();

	protected abstract void encodeAtom(final OutputStream outputstream, byte buffer[], int offset, int length)
			throws IOException;

	public BytesDecoder() {}

	/** Fills buffer from the stream; returns how many bytes were read. */
	protected int readBytes(final InputStream inputstream, final byte buffer[]) throws IOException {
		for (int i = 0; i < buffer.length; i++) {
			final int k = inputstream.read();
			if (k == -1) {
				return i;
			}
			buffer[i] = (byte) k;
		}

		return buffer.length;
	}

	protected void encodeLinePrefix(final OutputStream outputstream, final int length) {

	}

	protected void encodeLineSuffix(final OutputStream outputstream) {
		printStream.println();
	}

	protected void beginEncoding(final OutputStream outputstream) {
		printStream = new PrintStream(outputstream);
	}

	protected void endEncoding(final OutputStream outputstream) {}

	public void encodeBuffer(final InputStream inputstream, final OutputStream outputstream) throws IOException {
		final byte buffer[] = new byte[bytesPerLine()];
		beginEncoding(outputstream);
		do {
			final int i = readBytes(inputstream, buffer);
			if (i == 0) {
				break;
			}
			encodeLinePrefix(outputstream, i);
			// The last atom may be short: with 3-byte atoms and 10 bytes read, atoms start at 0, 3
			// and 6 with length 3, then at 9 with length 1.
			for (int j = 0; j < i; j += bytesPerAtom()) {
				if (j + bytesPerAtom() <= i) {
					encodeAtom(outputstream, buffer, j, bytesPerAtom());
				} else {
					encodeAtom(outputstream, buffer, j, i - j);
				}
			}

			// A short read means the input has ended, so a partial last line gets no suffix; input
			// that fills whole lines gets a suffix after each line and stops when the next read
			// returns 0.
			if (i < bytesPerLine()) {
				break;
			}
			encodeLineSuffix(outputstream);
		} while (true);
		endEncoding(outputstream);
	}

	public String encodeString(final byte buffer[]) {
		final ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		final ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(buffer);
		try {
			encodeBuffer(bytearrayinputstream, bytearrayoutputstream);
			return bytearrayoutputstream.toString("8859_1");
		} catch (final Exception e) {
			// Any failure here surfaces as an Error rather than as a checked exception.
			throw new Error("CharacterEncoder.encode internal error");
		}
	}

}
