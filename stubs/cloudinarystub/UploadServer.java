/*
 * Stand-in for Cloudinary's upload service, which can't be reached from here: a small HTTP server
 * on 127.0.0.1. It takes the upload that cloudinary-android sends (POST
 * {upload_prefix}/v1_1/{cloud_name}/image/upload, with the image in the multipart part "file"),
 * keeps the bytes, answers with the JSON fields public_id, format, bytes and url, and serves each
 * kept image at its url.
 *
 * Start it: java -cp target/classes cloudinarystub.UploadServer PORT
 * and point the app at it with -Dcloudinary.upload_prefix=http://127.0.0.1:PORT
 */
package cloudinarystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {

    private static final Pattern UPLOAD = Pattern.compile("/v1_1/([A-Za-z0-9_-]+)/image/upload");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

    private final HttpServer server;
    /** the kept images by the path of their url */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /** A server on 127.0.0.1 and the given port, or a free one for 0. */
    public UploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher upload = UPLOAD.matcher(path);
        if (exchange.getRequestMethod().equals("POST") && upload.matches()) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
            byte[] file = boundary.find() ? filePart(readAll(exchange.getRequestBody()), boundary.group(1)) : null;
            String format = file == null ? null : format(file);
            if (format == null) {
                send(exchange, 400, "application/json",
                        "{\"error\":{\"message\":\"Missing or invalid image file\"}}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String publicId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            String imagePath = "/" + upload.group(1) + "/image/upload/" + publicId + "." + format;
            images.put(imagePath, file);
            String url = "http://127.0.0.1:" + port() + imagePath;
            send(exchange, 200, "application/json", ("{\"public_id\":\"" + publicId + "\",\"format\":\"" + format
                    + "\",\"bytes\":" + file.length + ",\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("GET") && images.containsKey(path)) {
            send(exchange, 200, "image/" + path.substring(path.lastIndexOf('.') + 1), images.get(path));
        } else {
            send(exchange, 404, "application/json",
                    "{\"error\":{\"message\":\"Not found\"}}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The body of the multipart part named "file", or null. */
    static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) {
                return null;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd >= 0 && headersEnd < next
                    && text.substring(start, headersEnd).contains("name=\"file\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    /** The image format that the bytes begin with, or null when they are no image. */
    static String format(byte[] file) {
        if (file.length > 3 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (file.length > 8 && (file[0] & 0xff) == 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G') {
            return "png";
        }
        if (file.length > 6 && file[0] == 'G' && file[1] == 'I' && file[2] == 'F') {
            return "gif";
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("Cloudinary upload stand-in on http://127.0.0.1:" + server.port());
    }
}
