/*
 * Reads encoded text back into bytes line by line; subclasses set the atom size, the line length
 * and how each atom is decoded. decodeBuffer has no stop test of its own and ends only when a
 * subclass throws EndOfDataException, which runs endDecoding; any other IOException leaves without
 * calling endDecoding.
 */
package com.tordevia.tangshan.c;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StringDecoder {
	protected abstract int bytesPerAtom();

	protected abstract int bytesPerLine();

	protected abstract void decodeAtom(PushbackInputStream pushbackinputstream, OutputStream outputstream, int length)
			throws IOException;

	public StringDecoder() {

	}

	/**
	 * Reads up to length bytes into buffer at offset; returns -1 if the stream
	 * ended before any byte was read.
	 */
	protected int readBytes(final InputStream inputstream, final byte buffer[], final int offset, final int length)
			throws IOException {
		// A short read returns the count read so far, so callers must not assume length bytes arrived.
		for (int k = 0; k < length; k++) {
			final int value = inputstream.read();
			if (value == -1) {
				return k == 0 ? -1 : k;
			}
			buffer[k + offset] = (byte) value;
		}

		return length;
	}

	protected void beginDecoding(final PushbackInputStream pushbackinputstream, final OutputStream outputstream) {

	}

	protected void endDecoding(final PushbackInputStream pushbackinputstream, final OutputStream outputstream) {

	}

	protected int lineLength(final PushbackInputStream pushbackinputstream, final OutputStream outputstream) {
		return bytesPerLine();
	}

	protected void finishLine(final PushbackInputStream pushbackinputstream, final OutputStream outputstream) {

	}

	public void decodeBuffer(final InputStream inputstream, final OutputStream outputstream) throws IOException {
		// Wrapping the input in a PushbackInputStream lets subclass hooks read ahead and unread a
		// byte.
		final PushbackInputStream pushbackinputstream = new PushbackInputStream(inputstream);
		beginDecoding(pushbackinputstream, outputstream);
		try {
			// decodes line after line until a subclass signals the end of data
			while (true) {
				final int i = lineLength(pushbackinputstream, outputstream);
				int j;
				// Full atoms are decoded while another full atom still fits before the line end;
				// with 4-byte atoms and a length of 10, atoms at 0 and 4 are full, and the 2 bytes
				// left over are decoded as a short atom at 8.
				for (j = 0; j + bytesPerAtom() < i; j += bytesPerAtom()) {
					decodeAtom(pushbackinputstream, outputstream, bytesPerAtom());
				}

				// For a length of 8 the loop stops at 4, and this branch decodes the last full
				// atom; a length of 0 still calls decodeAtom with length 0.
				if (j + bytesPerAtom() == i) {
					decodeAtom(pushbackinputstream, outputstream, bytesPerAtom());
				} else {
					decodeAtom(pushbackinputstream, outputstream, i - j);
				}
				finishLine(pushbackinputstream, outputstream);
			}
		} catch (final EndOfDataException e) {
			endDecoding(pushbackinputstream, outputstream);
		}
	}

	public byte[] decodeString(final String s) throws IOException {
		final byte bytes[] = new byte[s.length()];
		// This form of getBytes keeps only the low 8 bits of each char, so each char becomes
		// exactly one byte in the stream.
		s.getBytes(0, s.length(), bytes, 0);
		final ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
		final ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		decodeBuffer(bytearrayinputstream, bytearrayoutputstream);
		return bytearrayoutputstream.toByteArray();
	}

}
