// Stand-in for the three sites that Parse, ParseJSON and ParseN read, which these machines cannot
// reach: an HTTP server on 127.0.0.1 that serves the files of the folder it is given. The request's
// path, and its query where there is one, name the file ("/api/search?page=1" is the file
// api/search?page=1 under the folder); 404 where there is none.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class StandInSite {

    private final HttpServer server;

    public StandInSite(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            File file = new File(folder, uri.getPath() + (uri.getQuery() == null ? "" : "?" + uri.getQuery()));
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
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
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
