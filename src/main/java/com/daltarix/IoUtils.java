package com.daltarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Copies the whole input to the output. Neither stream is closed here. A read or write
     * failure ends the copy early, leaving what was written so far.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        // The copy goes in 1 KB chunks. Only count bytes of each read are written, since the last
        // read is usually short.
        byte[] buffer = new byte[1024];
        try {
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // The failure is only logged, so callers cannot tell a cut-short copy from a whole
            // one.
            e.printStackTrace();
        }
    }
}
