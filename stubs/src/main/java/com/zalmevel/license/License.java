// Stands in for the RPC interface of the suite's licence service (a host). Every call takes the request as a map and answers a JSON text with "result".
package com.zalmevel.license;

import java.util.List;
import java.util.Map;

public interface License {

    /** Records the calling server's address when isSave is true; answers "serverIpList", a JSON object text whose values are the servers' addresses. */
    String saveServerIp(Map params);

    /** The licence code the licence service keeps for the caller: "licenseCode" when "result" is true. */
    String getRemoteLicenseCode(Map params);

    /** The licence of params' "licenseCode": "licenseInfo" (encrypted) when "result" is true, else "msg" (and "lnMsg", "message"). */
    String getLicense(Map<String, String> params);

    /** Records a licence log entry ("sourceType", "memo"). */
    String createLicenseLog(Map<String, String> params);

    /** The address of the operations platform: "devOpsUrl" when "result" is true. */
    String getDevOpsUrl(Map params);

    /** The names of the services installed on the platform. */
    List<String> getInstallServiceName();
}
