/*
 * Signals the end of input; StringDecoder.decodeBuffer catches it to leave its line loop and run
 * endDecoding.
 */
package com.tordevia.tangshan.c;

import java.io.IOException;

public class EndOfDataException extends IOException {
	public EndOfDataException() {}
}
