/*
 * Decodes one four-character Base64 atom at a time for its StringDecoder parent. Line breaks
 * before each atom are skipped, and characters are looked up in BytesDecoderImpl.CHARS.
 */
package com.tordevia.tangshan.c;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 decoder: 4 characters per atom; line breaks before an atom are skipped.
 */
public class Base64Decoder extends StringDecoder {
	protected int bytesPerAtom() {
		return 4;
	}

	protected int bytesPerLine() {
		return 72;
	}

	protected void decodeAtom(final PushbackInputStream pushbackinputstream, final OutputStream outputstream, final int length)
			throws IOException {
		final byte atom[] = new byte[4];
		int c;
		do {
			c = pushbackinputstream.read();
			if (c == -1) {
				throw new EndOfDataException();
			}
		} while (c == '\n' || c == '\r');
		atom[0] = (byte) c;
		if (readBytes(pushbackinputstream, atom, 1, 3) != 3) {
			throw new EndOfDataException();
		}
		int bits = 0;
		int chars = 0;
		// Stops at the first '='. For example, "QQ==" gives two characters, 12 bits, and writes
		// one byte.
		while (chars < 4 && atom[chars] != '=') {
			bits |= BytesDecoderImpl.CHARS.indexOf(atom[chars]) << (18 - 6 * chars);
			chars++;
		}
		// n characters carry n - 1 bytes
		for (int k = 0; k < chars - 1; k++) {
			outputstream.write(bits >> (16 - 8 * k));
		}
	}
}
