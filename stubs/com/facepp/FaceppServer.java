// Stand-in for the Face++ v2 web API, which can't be reached here: a small HTTP server on
// 127.0.0.1 that answers detection/detect and detection/landmark for the app's runs and tests.
// Alone: java -cp target/classes com.facepp.FaceppServer PORT, then run the app with
// -Dfacepp.server=http://127.0.0.1:PORT/
package com.facepp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class FaceppServer {
    /**
     * The landmark points that the app reads, as fractions of the face's box, for a front face.
     */
    private static final Object[][] POINTS = {
            {"contour_left1", 0.0, 0.40}, {"contour_left4", 0.05, 0.62}, {"contour_left7", 0.2, 0.85},
            {"contour_chin", 0.5, 1.0}, {"contour_right7", 0.8, 0.85}, {"contour_right4", 0.95, 0.62},
            {"contour_right1", 1.0, 0.40},
            {"left_eyebrow_left_corner", 0.15, 0.33}, {"left_eyebrow_upper_middle", 0.27, 0.29},
            {"left_eyebrow_right_corner", 0.40, 0.33}, {"right_eyebrow_left_corner", 0.60, 0.33},
            {"right_eyebrow_upper_middle", 0.73, 0.29}, {"right_eyebrow_right_corner", 0.85, 0.33},
            {"left_eye_left_corner", 0.18, 0.40}, {"left_eye_top", 0.28, 0.37}, {"left_eye_right_corner", 0.38, 0.40},
            {"left_eye_bottom", 0.28, 0.43}, {"left_eye_center", 0.28, 0.40},
            {"right_eye_left_corner", 0.62, 0.40}, {"right_eye_top", 0.72, 0.37},
            {"right_eye_right_corner", 0.82, 0.40}, {"right_eye_bottom", 0.72, 0.43}, {"right_eye_center", 0.72, 0.40},
            {"nose_left", 0.40, 0.65}, {"nose_tip", 0.5, 0.63}, {"nose_right", 0.60, 0.65},
            {"mouth_left_corner", 0.34, 0.78}, {"mouth_upper_lip_top", 0.5, 0.74},
            {"mouth_right_corner", 0.66, 0.78}, {"mouth_lower_lip_bottom", 0.5, 0.83}};
    /**
     * How far, in the sum of the three colour channels, a pixel of the face is from the corner's.
     */
    private static final int FACE_DIFFERENCE = 96;

    private final HttpServer server;
    /**
     * Each detected face's box in percent of the image: left, top, width, height.
     */
    private final Map<String, double[]> faces = new ConcurrentHashMap<>();

    public FaceppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/detection/detect", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(form(exchange).get("img")));
                if (image == null) {
                    answer(exchange, 400, "{\"error\":\"IMAGE_ERROR_UNSUPPORTED_FORMAT\"}");
                    return;
                }
                answer(exchange, 200, detect(image));
            }
        });
        server.createContext("/detection/landmark", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String faceId = new String(form(exchange).get("face_id"), StandardCharsets.UTF_8);
                double[] box = faces.get(faceId);
                if (box == null) {
                    answer(exchange, 400, "{\"error\":\"INVALID_FACE_ID\"}");
                    return;
                }
                StringBuilder landmark = new StringBuilder();
                // Where the Face++ service locates each landmark on the image, every face here
                // gets the same layout scaled to its box. With a box of 10, 20, 50, 60 percent,
                // nose_tip lands at x 10 + 0.5 × 50 = 35 and y 20 + 0.63 × 60 = 57.8.
                for (Object[] point : POINTS) {
                    landmark.append(landmark.length() == 0 ? "" : ",").append(String.format(Locale.US,
                            "\"%s\":{\"x\":%.3f,\"y\":%.3f}", point[0], box[0] + (Double) point[1] * box[2],
                            box[1] + (Double) point[2] * box[3]));
                }
                answer(exchange, 200, "{\"result\":[{\"face_id\":\"" + faceId + "\",\"landmark\":{" + landmark + "}}]}");
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The face is the box of the pixels that differ clearly from the corner's colour.
     */
    private String detect(BufferedImage image) {
        // Unlike the Face++ service, which recognises faces, this takes the top-left pixel as
        // background. It boxes every pixel whose red, green and blue differences from that pixel
        // sum above 96. So an image of one flat colour gives an empty face list, and any image
        // gives at most one face, however many it shows.
        int width = image.getWidth(), height = image.getHeight(), corner = image.getRGB(0, 0);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y), difference = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    difference += Math.abs((rgb >> shift & 0xFF) - (corner >> shift & 0xFF));
                }
                if (difference > FACE_DIFFERENCE) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return "{\"face\":[]}";
        }
        String faceId = UUID.randomUUID().toString().replace("-", "");
        faces.put(faceId, new double[]{100.0 * left / width, 100.0 * top / height, 100.0 * (right + 1 - left) / width,
                100.0 * (bottom + 1 - top) / height});
        return "{\"face\":[{\"face_id\":\"" + faceId + "\"}]}";
    }

    /**
     * The fields of a multipart/form-data body, by name.
     */
    private static Map<String, byte[]> form(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> fields = new HashMap<>();
        for (String part : body.split(boundary)) {
            int name = part.indexOf("name=\""), content = part.indexOf("\r\n\r\n");
            if (name >= 0 && content >= 0) {
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        part.substring(content + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        FaceppServer server = new FaceppServer(Integer.parseInt(args[0]));
        System.out.println("Face++ stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}
