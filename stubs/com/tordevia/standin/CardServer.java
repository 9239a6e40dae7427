/* Stand-in for the card back end's HTTP side: the Hessian endpoint of network.IAppService, the
 * certificate file that network.CertificateDownloader fetches and the JSON paths of the cloud monthly
 * ticket (network.api.CardUrls, MonthlyService), on 127.0.0.1 only; also the city bus API's real-time
 * paths (BusService) and the custom-bus-ticket back end (DirectService) on the same host. */
package com.tordevia.standin;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import com.tordevia.tangshan.network.CertificateDownloader;
import com.tordevia.tangshan.network.IAppService;
import com.torvivo.thirdpayment.ThirdPaymentService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class CardServer {

    private HttpServer server;
    public final CardService service;
    public final MonthlyService monthly = new MonthlyService();
    public final BusService bus = new BusService();
    public final DirectService direct = new DirectService();
    private final byte[] certificate;

    public CardServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        service = new CardService(keys);
        ThirdPaymentService.paidNotice = ThirdPaymentService.paidNotice.andThen(direct::paid);
        certificate = selfSigned(keys);
    }

    /** Listens on 127.0.0.1 (port 0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HessianSkeleton skeleton = new HessianSkeleton(service, IAppService.class);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                skeleton.invoke(exchange.getRequestBody(), out);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
            exchange.sendResponseHeaders(200, out.size());
            exchange.getResponseBody().write(out.toByteArray());
            exchange.close();
        });
        server.createContext(new URL(CertificateDownloader.downloadUrl).getPath(), exchange -> {
            exchange.sendResponseHeaders(200, certificate.length);
            exchange.getResponseBody().write(certificate);
            exchange.close();
        });
        for (String path : MonthlyService.PATHS) {
            server.createContext("/" + path, exchange -> {
                byte[] reply = monthly.handle(exchange.getRequestURI().getPath().substring(1),
                        exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
        }
        for (String path : BusService.PATHS) {
            server.createContext("/" + path, exchange -> {
                byte[] reply = bus.handle(path, new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
        }
        for (String path : DirectService.PATHS) {
            server.createContext("/" + path, exchange -> {
                byte[] reply = direct.handle(exchange.getRequestURI().getPath().substring(1),
                        exchange.getRequestHeaders().getFirst("sessionid"),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
        }
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of the app's setting that points it here. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public byte[] certificate() {
        return certificate;
    }

    /** A self-signed X.509 v1 certificate (DER) for the server's RSA key, CN=127.0.0.1. */
    private static byte[] selfSigned(KeyPair keys) throws Exception {
        byte[] sha256WithRsa = der(0x30, der(0x06, bytes(0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x0B)), bytes(0x05, 0x00));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, bytes(0x55, 0x04, 0x03)),
                der(0x0C, "127.0.0.1".getBytes(StandardCharsets.US_ASCII)))));
        byte[] validity = der(0x30, der(0x17, "250101000000Z".getBytes(StandardCharsets.US_ASCII)),
                der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII)));
        byte[] tbs = der(0x30, der(0x02, bytes(0x01)), sha256WithRsa, name, validity, name, keys.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(tbs);
        return der(0x30, tbs, sha256WithRsa, der(0x03, bytes(0x00), signer.sign()));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.writeBytes(part);
        }
        int n = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (n >= 256) {
            out.write(0x82);
            out.write(n >> 8);
        } else if (n >= 128) {
            out.write(0x81);
        }
        out.write(n);
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
