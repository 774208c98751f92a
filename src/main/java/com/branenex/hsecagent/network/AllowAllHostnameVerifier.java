/*
 * Supplies a HostnameVerifier whose answer is whatever HttpsURLConnection's default verifier
 * returns for the same hostname and session, so it accepts exactly what the platform default
 * accepts.
 */
package com.branenex.hsecagent.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
  private AllowAllHostnameVerifier() {
    super();
  }

  AllowAllHostnameVerifier(MapHttpTask unused) {
    this();
  }

  // Delegates to the platform's default hostname check.
  @Override
  public boolean verify(String hostname, SSLSession session) {
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }
}
