// Stand-in for the BASE64Decoder of the "Decoder" package (not served by any registry): hands on to
// java.util.Base64's MIME decoder, which also reads text broken into lines.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
