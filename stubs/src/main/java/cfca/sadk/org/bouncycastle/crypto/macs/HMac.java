// Stands in for the CFCA crypto toolkit (a vendor library): its repackaged Bouncy Castle HMAC.
package cfca.sadk.org.bouncycastle.crypto.macs;

import cfca.sadk.org.bouncycastle.crypto.Digest;
import cfca.sadk.org.bouncycastle.crypto.Mac;

public class HMac extends org.bouncycastle.crypto.macs.HMac implements Mac {

    public HMac(Digest digest) {
        super(digest);
    }
}
