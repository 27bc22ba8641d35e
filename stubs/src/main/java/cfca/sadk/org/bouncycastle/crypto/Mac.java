// Stands in for the CFCA crypto toolkit (a vendor library): its repackaged Bouncy Castle MAC interface.
package cfca.sadk.org.bouncycastle.crypto;

public interface Mac extends org.bouncycastle.crypto.Mac {
}
