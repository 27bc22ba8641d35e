/*
 * Accepts a server chain only if some certificate in it has an RSA modulus that appears in
 * SecurityCore.getModulus(). It walks the chain from the leaf, checking each certificate's
 * signature against the next one's key, and stops at the first match. An empty or missing list, a
 * failed signature or no match throws CertificateException.
 */
package com.zalmevel.common.security.reflect.msg;

import com.zalmevel.common.security.reflect.core.SecurityCore;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import javax.net.ssl.X509TrustManager;

class myX509TrustManager implements X509TrustManager {

	public void checkClientTrusted(X509Certificate[] chain, String authType)throws CertificateException {

		for (int i = 0; i < chain.length; i++) {
		}

	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
			SecurityCore sc = new SecurityCore();
			List<String> modulus = sc.getModulus();
			if(modulus==null||modulus.size()==0){
				throw new CertificateException("Certificate Not Found!");
			}else{
				boolean check =false;
				for (int i = 0; i < chain.length; i++) {
					// Signatures are verified only up to the first matching certificate because
					// the loop breaks there. For example, if chain[0] matches, no signature is
					// checked at all.
					if (i > 0) {
						try {
							chain[i - 1].verify(chain[i].getPublicKey());
						} catch (GeneralSecurityException e) {
							throw new CertificateException(e);
						}
					}
					// The modulus is compared as a decimal BigInteger string, so list entries must
					// use that form. A non-RSA key makes the cast throw ClassCastException rather
					// than CertificateException.
					String pk = ((RSAPublicKey)chain[i].getPublicKey()).getModulus().toString();
					if(modulus.contains(pk)){
						//如果在list中存在,则认为证书正确
						check = true;
						break;
					}
				}
				if(!check)throw new CertificateException("Certificate Invalid!");
			}
		}

	public X509Certificate[] getAcceptedIssuers() {
		X509Certificate[] acceptedIssuers = new X509Certificate[0];
		return acceptedIssuers;

	}

}
