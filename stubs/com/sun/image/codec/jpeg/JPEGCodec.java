/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg package, gone since Java 7: only the member
 * that ImageUtils calls, handing the encoding on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }

}
