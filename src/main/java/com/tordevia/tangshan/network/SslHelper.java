/*
 * Installs process-wide HTTPS defaults for HttpsURLConnection. The hostname check is handed to
 * OkHttp's verifier, and the socket factory's trust manager accepts a server chain only if it
 * reaches a certificate whose RSA modulus equals AppConfig.modulus. setupSsl runs
 * installTrustManager before setting the hostname verifier. ServiceClient calls it before each
 * request, so connections created afterwards use these defaults unless they set their own.
 */
package com.tordevia.tangshan.network;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.tordevia.tangshan.util.AppConfig;

import okhttp3.internal.tls.OkHostnameVerifier;

public class SslHelper {

    /**
     * 设置默认的主机名校验和证书校验
     */
    public static void setupSsl()
            throws KeyManagementException, NoSuchAlgorithmException {
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Hostname matching against the certificate's names is done by OkHttp's verifier.
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        };
        installTrustManager();
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

    /**
     * 安装信任的证书管理器
     */
    private static void installTrustManager()
            throws KeyManagementException, NoSuchAlgorithmException {
        TrustManager pinnedTrustManager = new PinnedTrustManager();
        TrustManager[] trustManagers = new TrustManager[] { pinnedTrustManager };
        SSLContext sslcontext = SSLContext.getInstance("SSL");
        // No key managers and the default source of randomness are used; only the manager above
        // decides server trust.
        sslcontext.init(null, trustManagers, null);
        SSLSocketFactory socketFactory = sslcontext.getSocketFactory();
        // Applies to connections created after this call, not to those already created.
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
    }

    static class PinnedTrustManager implements TrustManager, X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] certificateArray,
                                       String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificateArray, String authType)
                throws CertificateException {
            // A null or empty chain raises IllegalArgumentException rather than
            // CertificateException.
            if (certificateArray != null) {
                if (certificateArray.length <= 0)
                    throw new IllegalArgumentException(
                            "checkServerTrusted:X509Certificate is empty");
            } else {
                throw new IllegalArgumentException(
                        "checkServerTrusted:X509Certificate array is null");
            }

            // 从服务器证书起逐级校验签名，直到某证书的RSA公钥模数与预置值一致即通过
            boolean hasPinned = false;
            // Traced on leaf, intermediate, root with the expected modulus on the intermediate:
            // i=0 checks the leaf's modulus and misses, i=1 verifies the leaf's signature with the
            // intermediate's key, matches and stops, so the root is never examined.
            for (int i = 0; i < certificateArray.length; i++) {
                X509Certificate cert = certificateArray[i];
                if (i > 0) {
                    try {
                        // Each certificate must be signed by the key of the one after it; a broken
                        // link before the match rejects the chain as "chain error".
                        certificateArray[i - 1].verify(cert.getPublicKey());
                    } catch (GeneralSecurityException e) {
                        throw new CertificateException("checkServerTrusted: chain error", e);
                    }
                }
                RSAPublicKey publicKey = (RSAPublicKey) cert.getPublicKey();
                if (AppConfig.modulus.equals(publicKey.getModulus())) {
                    hasPinned = true;
                    break;
                }
            }
            // A chain with no matching modulus is rejected even when each signature checked out.
            if (hasPinned == false) {
                throw new CertificateException("checkServerTrusted: error");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
