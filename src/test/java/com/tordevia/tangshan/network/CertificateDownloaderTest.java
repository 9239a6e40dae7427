package com.tordevia.tangshan.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tordevia.standin.CardServer;
import com.tordevia.standin.HessianTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** With tangshan.server set, the certificate comes from the local stand-in, not the address in the code. */
@RunWith(HessianTestRunner.class)
public class CertificateDownloaderTest {

    @Test
    public void downloadsTheStandInCertificate() throws Exception {
        CardServer server = new CardServer();
        server.start(0);
        System.setProperty("tangshan.server", server.url());
        try {
            // "yes" is what downloadCertificate returns when it succeeds.
            assertEquals("yes", CertificateDownloader.downloadCertificate(RuntimeEnvironment.getApplication()));
            File file = new File(CertificateDownloader.getStoragePath(RuntimeEnvironment.getApplication())
                    + "/download/" + CertificateDownloader.fileName);
            assertArrayEquals(server.certificate(), Files.readAllBytes(file.toPath()));
        } finally {
            System.clearProperty("tangshan.server");
            server.stop();
        }
    }

    /** SslHelper's host check: a host that the server's certificate (CN=127.0.0.1) does not name is refused. */
    @Test
    public void hostNotNamedInTheCertificateIsRefused() throws Exception {
        Certificate certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new CardServer().certificate()));
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SSLSession.class},
                (proxy, method, args) -> "getPeerHost".equals(method.getName()) ? "localhost" : new Certificate[]{certificate});
        SslHelper.setupSsl();
        // The default verifier is read after setupSsl, which installs it.
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("localhost", session));
    }
}
