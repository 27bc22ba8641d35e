// Stands in for the Infosec signing server's SDF agent (a crypto device reached over the network): no device is reachable, so every call leaves an error return code and no result.
package cn.com.infosec.netsign.agent;

public class SDFAgent {

    /** The device's code for "no device": anything but 1 is a failure to the callers. */
    public static final int NO_DEVICE = -1;

    public int getReturnCode() {
        return NO_DEVICE;
    }

    public void SDFOpenDevice() {
    }

    public String SDFOpenSession(String ip, int port, String rnd) {
        return null;
    }

    public void SDFCloseSession(String sessionId) {
    }

    public void SDFCloseDevice() {
    }

    public byte[] SDFEncrypt(String sessionId, String keyIndex, String alg, byte[] iv, byte[] data) {
        return null;
    }

    public byte[] SDFDecrypt(String sessionId, String keyIndex, String alg, byte[] iv, byte[] data) {
        return null;
    }

    public byte[] makeDigest(String sessionId, byte[] data, String alg, byte[] publicKey, String certId, byte[] userId, boolean preprocess) {
        return null;
    }

    public byte[] SDFInternalSignEcc(String sessionId, String certId, byte[] digest) {
        return null;
    }

    public boolean SDFInternalVerifyEcc(String sessionId, String certId, byte[] digest, byte[] signData) {
        return false;
    }

    public byte[] SDFGenerateRandom(String sessionId, int length) {
        return null;
    }
}
