/*
 * An IOException subtype that only carries the message given to its constructor.
 */
package com.tordevia.tangshan.c;

import java.io.IOException;

public class StreamFormatException extends IOException {
	public StreamFormatException(final String s) {
		super(s);
	}
}
