/*
 * Drains an InputStream into a byte array in 1024-byte chunks, then closes the stream.
 */
package org.jalvevo.j8sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readInputStream( InputStream inStream ) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 only at end of stream, and each pass copies just the len bytes it read.
        while ( ( len = inStream.read( buffer ) ) != -1 ) {
            outStream.write( buffer, 0, len );
        }
        // If read throws, the exception propagates before this close call is reached.
        inStream.close();
        return outStream.toByteArray();
    }

}
