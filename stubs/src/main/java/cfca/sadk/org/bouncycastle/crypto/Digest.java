// Stands in for the CFCA crypto toolkit (a vendor library): its repackaged Bouncy Castle digest interface.
package cfca.sadk.org.bouncycastle.crypto;

public interface Digest extends org.bouncycastle.crypto.Digest {
}
