/*
 * Delegates hostname checking to Apache HttpClient's DefaultHostnameVerifier, which matches the
 * hostname against the names in the server certificate.
 */
package com.zalmevel.common.security.reflect.msg;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

class myHostnameVerifier implements HostnameVerifier {

	  public boolean verify(String hostname, SSLSession session) {

		  return new DefaultHostnameVerifier().verify(hostname, session);

	  }

}
