package com.tordevia.tangshan.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tordevia.standin.CardServer;
import com.tordevia.standin.HessianTestRunner;

import java.io.File;
import java.nio.file.Files;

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
            assertEquals("yes", CertificateDownloader.downloadCertificate(RuntimeEnvironment.getApplication()));
            File file = new File(CertificateDownloader.getStoragePath(RuntimeEnvironment.getApplication())
                    + "/download/" + CertificateDownloader.fileName);
            assertArrayEquals(server.certificate(), Files.readAllBytes(file.toPath()));
        } finally {
            System.clearProperty("tangshan.server");
            server.stop();
        }
    }
}
