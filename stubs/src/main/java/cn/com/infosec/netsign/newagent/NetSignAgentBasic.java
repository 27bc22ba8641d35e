// Stands in for the Infosec signing server's agent (a crypto device reached over the network): no server is reachable, so calls fail with an error code.
package cn.com.infosec.netsign.newagent;

import java.io.InputStream;

public class NetSignAgentBasic {

    public static void INSMAddConnectConfig(ConnectConfig config) {
    }

    public static NetSignAgentBasic INSMGetAgent(String configName) {
        return new NetSignAgentBasic();
    }

    public byte[] INSMLargeFileMessageDigest(InputStream is, String alg) {
        return null;
    }

    public int INSMGetReturnCode() {
        return -1;
    }

    public String INSMGetErrMsg() {
        return "no signing server reachable";
    }
}
