/*
 * Accepts a host only when its name, with null read as "null", equals the session's peer host.
 */
package com.zalmevel.common.security.reflect.msg;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class myHostnameVerifier implements HostnameVerifier {

	  public boolean verify(String hostname, SSLSession session) {

		  return (hostname+"").equals(session.getPeerHost());

	  }

}
