// Stands in for the CFCA crypto toolkit (a vendor library): its repackaged Bouncy Castle hex encoder (the static methods are Bouncy Castle's).
package cfca.sadk.org.bouncycastle.util.encoders;

public class Hex extends org.bouncycastle.util.encoders.Hex {
}
