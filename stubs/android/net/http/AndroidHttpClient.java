package android.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Replacement for Android's legacy AndroidHttpClient, which Android 6+ no longer holds:
 * the members that backend.PageGetter calls. The request goes through
 * java.net.HttpURLConnection (which follows the JVM's http.proxyHost/http.proxyPort);
 * the response carries the status and the body whatever the status, and only a
 * failed connection throws IOException.
 */
public final class AndroidHttpClient {

    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        try {
            conn.setRequestMethod(request.getMethod());
            conn.setRequestProperty("User-Agent", userAgent);
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
                in.close();
            }
            HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
            response.setEntity(new ByteArrayEntity(body.toByteArray()));
            return response;
        } finally {
            conn.disconnect();
        }
    }

    public void close() {
    }
}
