// Stands in for the CFCA crypto toolkit (a vendor library): its SM3 digest, here the plain SM3 of Bouncy Castle.
package cfca.sadk.algorithm.sm2;

public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}
