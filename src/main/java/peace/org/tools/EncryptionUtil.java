/*
 * Converts between plain strings and transport text using StreamHelper2's enc and dec byte
 * transforms. Strings are UTF-8 encoded, transformed, then Base64 encoded without padding or line
 * wrapping, and the decode path reverses those steps. The byte[] overload of dec2Str instead
 * expects a transformed GZIP stream and inflates it into a UTF-8 string.
 */
package peace.org.tools;

import android.util.Base64;
import android.util.Log;

import com.hzy.tvmao.model.legacy.api.StreamHelper2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

public class EncryptionUtil {
    public static String dec2Str(String data) throws Exception {
        byte[] en_data = StreamHelper2.dec(Base64.decode(data, Base64.NO_PADDING | Base64.NO_WRAP));
        return new String(en_data, "utf-8");
    }

    public static int dec2Int(String data) throws Exception {
        // This throws NumberFormatException when the decoded text is not a decimal integer.
        return Integer.parseInt(dec2Str(data));
    }

    public static String enc2Str(String data) throws Exception {
        byte[] en_data = StreamHelper2.enc(data.getBytes("utf-8"));
        // These Base64 flags must match the ones in dec2Str(String) for a value to decode back.
        return Base64.encodeToString(en_data, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String enc2Str(int data) throws Exception {
        return enc2Str(String.valueOf(data));
    }

    public static String dec2Str(byte[] data) throws Exception {
        ByteArrayInputStream bais = null;
        GZIPInputStream zipIn = null;
        ByteArrayOutputStream baos = null;
        try {
            bais = new ByteArrayInputStream(StreamHelper2.dec(data));
            zipIn = new GZIPInputStream(bais);
            baos = new ByteArrayOutputStream();
            byte[] buff = new byte[512];
            int n = 0;
            // GZIPInputStream.read returns -1 at end of data, which ends the loop.
            while ((n = zipIn.read(buff)) > 0) {
                baos.write(buff, 0, n);
            }
            return new String(baos.toByteArray(), "utf-8");
        } catch (Exception e) {
            // The failure is logged and then rethrown, so callers still see it.
            Log.e("get data error", "get data error", e);
            throw e;
        } finally {
            // Closing zipIn also closes bais beneath it, so the second close has no further
            // effect.
            if (zipIn != null) {
                zipIn.close();
            }
            if (bais != null) {
                bais.close();
            }
            if (baos != null) {
                baos.close();
            }
        }
    }

}
