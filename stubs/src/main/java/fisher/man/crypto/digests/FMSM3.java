// Stands in for the Fisherman crypto device's SM3 digest (a vendor library): plain SM3 of Bouncy Castle; the device's key/ID preprocessing is not rebuilt.
package fisher.man.crypto.digests;

import java.security.PublicKey;

public class FMSM3 extends org.bouncycastle.crypto.digests.SM3Digest {

    /** Only the plain digest (no key, no ID) is available without the device. */
    public void SetKeyAndID(PublicKey key, byte[] id, int idLength) {
        if (key != null || id != null) {
            throw new UnsupportedOperationException("SM3 with key and ID needs the Fisherman device");
        }
    }
}
