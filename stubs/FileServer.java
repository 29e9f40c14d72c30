// Stand-in for the app's file server, for trying the library here: serves the files of FOLDER
// with the RawFileSize and UpdateDate headers. Run: java stubs/FileServer.java FOLDER PORT
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(
            new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            File file = new File(args[0], exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().add("RawFileSize", "" + file.length());
                exchange.getResponseHeaders().add("UpdateDate", "" + file.lastModified());
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
    }
}
