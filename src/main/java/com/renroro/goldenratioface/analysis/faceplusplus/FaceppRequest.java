/*
 * Sends one API call as a hand-built multipart/form-data POST and returns the outcome on the main
 * thread. post adds the API credentials to the caller's fields, then starts a new thread that
 * calls send and parses the body into a FaceppResult. The thread then posts either result or
 * timeout to a main-looper Handler. send writes each field, and the JPEG when there is one, as a
 * separate part, and returns the reply body as text.
 */
package com.renroro.goldenratioface.analysis.faceplusplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facepp.error.FaceppParseException;
import com.facepp.result.FaceppResult;
import com.renroro.goldenratioface.analysis.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One multipart POST to the Face++ v2 web API, sent on its own thread. The answer is handed to
 * the main thread, so a callback set after the request started still gets it.
 */
class FaceppRequest {
    private static final String TAG = "FaceppRequest";
    /**
     * The system property facepp.server points the app at another server, such as the stand-in.
     */
    static final String SERVER = "https://apius.faceplusplus.com/v2/";
    /**
     * Used for both the connect timeout and the read timeout, so a stalled call can wait up to 20
     * seconds at each stage before failing with an IOException.
     */
    private static final int TIMEOUT_MS = 20000;
    /**
     * Every part begins with two dashes and this string, and the body ends with it followed by two
     * more dashes. It must not occur inside any part's content.
     */
    private static final String BOUNDARY = "----GoldenRatioFaceBoundary";

    interface Answer {
        void result(FaceppResult result);

        void timeout();
    }

    /**
     * A body that the server sent back, an error's included, goes to result. No answer in time, a
     * server that cannot be reached or a body that is no JSON goes to timeout.
     */
    static void post(Context context, final String method, final Map<String, String> fields,
                     final byte[] image, final Answer answer) {
        // The method name is appended as it is, so the server base must end with a slash, as
        // SERVER does.
        final String url = System.getProperty("facepp.server", SERVER) + method;
        // This writes into the caller's map, which the worker thread then reads, so each caller
        // passes a fresh map for every request.
        fields.put("api_key", context.getString(R.string.facepp_api_key));
        fields.put("api_secret", context.getString(R.string.facepp_api_secret));
        // Created here so that the answer always lands on the main thread, whichever thread called
        // post.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceppResult result = null;
                try {
                    result = new FaceppResult(send(url, fields, image));
                } catch (IOException | FaceppParseException e) {
                    Log.d(TAG, method + ": " + e);
                }
                final FaceppResult finalResult = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalResult != null) {
                            answer.result(finalResult);
                        } else {
                            answer.timeout();
                        }
                    }
                });
            }
        }).start();
    }

    private static String send(String url, Map<String, String> fields, byte[] image) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Map.Entry<String, String> field : fields.entrySet()) {
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\n\r\n");
            out.write(field.getValue().getBytes("UTF-8"));
            out.writeBytes("\r\n");
        }
        if (image != null) {
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"img.jpg\""
                    + "\r\nContent-Type: image/jpeg\r\n\r\n");
            out.write(image);
            out.writeBytes("\r\n");
        }
        out.writeBytes("--" + BOUNDARY + "--\r\n");
        out.close();
        // For status 400 and above, the body is read from the error stream, so the server's error
        // JSON is returned instead of getInputStream throwing.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return body.toString("UTF-8");
    }
}
