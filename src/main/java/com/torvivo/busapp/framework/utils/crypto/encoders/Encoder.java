/*
 * Contract for a byte encoder that writes encoded or decoded bytes to an OutputStream and returns
 * an int, passing I/O failures on as IOException.
 */
package com.torvivo.busapp.framework.utils.crypto.encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {

    int encode(byte[] data, int off, int length, OutputStream out)
            throws IOException;

    int decode(String data, OutputStream out) throws IOException;

    public int decode(byte[] data, int off, int length, OutputStream out) throws IOException;

}
