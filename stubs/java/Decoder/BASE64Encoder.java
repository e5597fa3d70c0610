// Stand-in for the BASE64Encoder of the "Decoder" package (not served by any registry): hands on to
// java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
