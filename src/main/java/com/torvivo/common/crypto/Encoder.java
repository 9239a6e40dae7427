/*
 * Declares a codec that writes encoded or decoded bytes, taken from a byte range or a string, into
 * an output stream, returning an int per call.
 */
package com.torvivo.common.crypto;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
	public int encode(byte[] in, int inOff, int length, OutputStream out)
			throws IOException;

	public int decode(byte[] in, int inOff, int length, OutputStream out)
			throws IOException;

	public int decode(String in, OutputStream out) throws IOException;
}
