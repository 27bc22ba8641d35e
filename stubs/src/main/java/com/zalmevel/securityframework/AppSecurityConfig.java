// Stands in for the RPC interface of the suite's security service (a host) through which a program reads its request-security settings.
// Every call takes the request as a map (tenantKey among others) and answers a JSON text with "result" (true/false), and the data or "msg".
package com.zalmevel.securityframework;

import java.util.Map;

public interface AppSecurityConfig {

    /** "securityClientAddrConfig": how to find a client's address behind proxies (proxyType, remoteAddrHeader, proxyIp, isForceIp, xForwardedForPos). */
    String getSecurityClientAddrConfig(Map params);

    /** "headers": the response headers to add, a JSON array text of {name: value} objects. */
    String getAllSecurityHeader(Map params);

    /** "securityConfig" (a JSON array text of {securityName, isEnable, ...}), "securityCheckWhiteList", "securityBlackIpList", "securityWhiteDomainList". */
    String getSecurityConfig(Map params);
}
