package com.tordevia.tangshan.c;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 encoder: 3 bytes per atom, a line break after every 57 input bytes.
 */
public class BytesDecoderImpl extends BytesDecoder {
	/**
	 * The standard Base64 alphabet; a character's index is its 6-bit value.
	 */
	static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	protected int bytesPerAtom() {
		return 3;
	}

	protected int bytesPerLine() {
		// 57 input bytes make exactly one 76-character line (19 atoms of 4).
		return 57;
	}

	protected void encodeAtom(final OutputStream outputstream, final byte buffer[], final int offset, final int length)
			throws IOException {
		int bits = 0;
		for (int k = 0; k < 3; k++) {
			// Missing bytes of a short final atom count as zero, which keeps the 24-bit group
			// aligned.
			bits = (bits << 8) | (k < length ? buffer[offset + k] & 0xff : 0);
		}
		// length bytes give length + 1 characters; '=' pads the atom to 4
		for (int k = 0; k < 4; k++) {
			outputstream.write(k <= length ? CHARS.charAt((bits >> (18 - 6 * k)) & 0x3f) : '=');
		}
	}
}
