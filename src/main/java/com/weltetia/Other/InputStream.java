/*
 * Wraps another stream and returns every byte bit-inverted, so 0x00 reads as 0xff and 0x41 as
 * 0xbe. End of stream stays -1, and read errors are printed and also reported as -1.
 */
package com.weltetia.Other;

// 为输入流中的每个字节取反
public class InputStream extends java.io.InputStream {
    private java.io.InputStream in;

    public InputStream(java.io.InputStream in) {
        this.in = in;
    }

    public int read() {
        try {
            int chr;
            chr = in.read();
            if (chr != -1) {
                chr = ~chr&0xff;
            }
            return chr;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }
}
