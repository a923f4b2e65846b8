/*
 * Stands in for: the backend's file storage / CDN (part of the replacement backend): serves what was
 * uploaded (and the generated update apks) at /files/<name>.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

final class FileRoutes {

    private FileRoutes() {
    }

    static void register(StubServer s) {
        s.raw("GET", "/files/*", (ex, r) -> {
            Path file = s.file(r.path.substring("/files/".length()));
            if (file == null) {
                JsonObject o = new JsonObject();
                o.addProperty("message", "文件不存在");
                StubServer.sendJson(ex, 404, o);
                return;
            }
            StubServer.sendBytes(ex, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
        });
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }
}
