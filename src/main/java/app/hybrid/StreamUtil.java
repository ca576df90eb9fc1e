/*
 * Reads an input stream to its end in 4096-byte chunks, as bytes or as text. Neither method closes
 * the input, so closing it stays with the caller.
 */
package app.hybrid;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtil {

	public static final String logTag = "s";

	public static byte[] readAllBytes(InputStream input) {
        byte[] result = null;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            result = output.toByteArray();
        } catch (Exception e) {
            // On a read failure the error is logged and null is returned instead of partial data.
            Logger.logException(logTag, "", e);
        } finally {
            Coerce.closeQuietly(output);
        }
        return result;
    }

	public static String readAllText(InputStream input) {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            // Decoding uses the platform default charset; a failure returns "" rather than null.
            String text = output.toString();
            return text;
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
        } finally {
            Coerce.closeQuietly(output);
        }
        return "";
    }

}
