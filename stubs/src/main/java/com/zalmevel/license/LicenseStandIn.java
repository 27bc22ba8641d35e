// Stands in for the suite's licence service (a host), in this process: the servers of the suite are this machine, and it grants no licence (every licence request is refused).
package com.zalmevel.license;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LicenseStandIn implements License {

    private static final Logger logger = LoggerFactory.getLogger(LicenseStandIn.class);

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

    /** Grants nothing: no system has a licence code or a licence here. */
    @Override
    public String getRemoteLicenseCode(Map params) {
        return refused("no licence code is kept for this system");
    }

    /** Grants nothing: every licence request is refused. */
    @Override
    public String getLicense(Map<String, String> params) {
        return refused("no licence is granted to this system");
    }

    @Override
    public String createLicenseLog(Map<String, String> params) {
        logger.info("licence log: {} {}", params.get("sourceType"), params.get("memo"));
        JSONObject json = new JSONObject();
        json.put("result", true);
        return json.toJSONString();
    }

    @Override
    public String getDevOpsUrl(Map params) {
        return refused("no operations platform is known");
    }

    /** No list of installed services is kept (callers then take every service as installed). */
    @Override
    public List<String> getInstallServiceName() {
        return new ArrayList<>();
    }

    private static String refused(String msg) {
        JSONObject json = new JSONObject();
        json.put("result", false);
        json.put("msg", msg);
        // no text or code of its own for the caller to show: the caller keeps its own
        json.put("lnMsg", "");
        json.put("message", "");
        return json.toJSONString();
    }
}
