// Stands in for the CFCA crypto toolkit (a vendor library): its repackaged Bouncy Castle key parameter.
package cfca.sadk.org.bouncycastle.crypto.params;

public class KeyParameter extends org.bouncycastle.crypto.params.KeyParameter {

    public KeyParameter(byte[] key) {
        super(key);
    }
}
