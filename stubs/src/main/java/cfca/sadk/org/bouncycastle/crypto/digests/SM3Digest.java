// Stands in for the CFCA crypto toolkit (a vendor library): its repackaged Bouncy Castle SM3 digest.
package cfca.sadk.org.bouncycastle.crypto.digests;

import cfca.sadk.org.bouncycastle.crypto.Digest;

public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest implements Digest {
}
