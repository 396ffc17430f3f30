import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the outside settings server that AdManager.fetchSettings asks. On 127.0.0.1 and the
 * given port it answers any request to /settings with the JSON file (read anew each time) and
 * serves the files of the folder (the MORE_APP logos and banners); each request is printed.
 * Run: java stubs/SettingsServer.java PORT settings.json folder
 */
public class SettingsServer {
    public static void main(String[] args) throws Exception {
        Path json = Path.of(args[1]), folder = Path.of(args[2]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String path = exchange.getRequestURI().getPath();
            Path file = path.equals("/settings") ? json : folder.resolve(path.substring(1)).normalize();
            boolean found = (file == json || file.startsWith(folder)) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            if (file == json) exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Settings at http://127.0.0.1:" + args[0] + "/settings");
    }
}
