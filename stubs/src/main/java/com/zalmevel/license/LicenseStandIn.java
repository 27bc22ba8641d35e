// Stands in for the suite's licence service (a host), in this process: the servers of the suite are this machine.
package com.zalmevel.license;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class LicenseStandIn implements License {

    private final Map<String, String> serverIps = new ConcurrentHashMap<>();

    public LicenseStandIn() {
        serverIps.put("loopback", "127.0.0.1");
        serverIps.put("loopback-v6", "0:0:0:0:0:0:0:1");
    }

    @Override
    public String saveServerIp(Map params) {
        if ("true".equals(String.valueOf(params.get("isSave")))) {
            try {
                serverIps.put(String.valueOf(params.get("serviceName")), InetAddress.getLocalHost().getHostAddress());
            } catch (Exception e) {
                // no address of its own: the loopback entries stay
            }
        }
        JSONObject json = new JSONObject();
        json.put("result", true);
        json.put("serverIpList", JSONObject.toJSONString(serverIps));
        return json.toJSONString();
    }
}
