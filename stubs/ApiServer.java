// Stand-in for the app's API and image servers (api.food-order.example, menu-service.example and
// shop.example, which stubs/hosts maps to this machine). Serves a data folder over HTTPS on port
// 443 of the loopback address with the self-signed key in stubs/server.p12:
// GET /api?...&action=NAME answers DATA_DIR/NAME.json, any other path the file at that path under
// DATA_DIR, 404 when there is none.
// Run from the project's root: java stubs/ApiServer.java DATA_DIR
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args[0]);
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            if (name.equals("api")) {
                for (String parameter : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                    if (parameter.startsWith("action=")) {
                        name = parameter.substring("action=".length()) + ".json";
                    }
                }
            }
            Path file = data.resolve(name);
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("ApiServer serving " + data + " on https port 443");
    }
}
