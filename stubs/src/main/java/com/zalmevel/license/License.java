// Stands in for the RPC interface of the suite's licence service (a host). Every call takes the request as a map and answers a JSON text with "result".
package com.zalmevel.license;

import java.util.Map;

public interface License {

    /** Records the calling server's address when isSave is true; answers "serverIpList", a JSON object text whose values are the servers' addresses. */
    String saveServerIp(Map params);
}
