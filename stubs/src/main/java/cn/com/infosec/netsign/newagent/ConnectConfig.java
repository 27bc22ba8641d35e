// Stands in for the Infosec signing server's connection settings (a vendor library): nothing is kept, since no server is reached.
package cn.com.infosec.netsign.newagent;

public class ConnectConfig {

    public ConnectConfig(String name, String appName) {
    }

    public void addServer(String ip, int port, String password) {
    }

    public void setUsingPool(boolean usingPool) {
    }

    public void setMaxPoolSize(int maxPoolSize) {
    }
}
