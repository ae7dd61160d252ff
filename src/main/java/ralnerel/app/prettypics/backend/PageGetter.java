/*
 * Fetches a URL with a new AndroidHttpClient and writes the response body into the caller's
 * stream. Returns true only after a 200 response's body is written; any other status, or an
 * IOException, returns false. The client is closed on every path, while the stream stays open for
 * the caller to close.
 */
package ralnerel.app.prettypics.backend;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class PageGetter {
    private static final String USER_AGENT =
        "Android Client";

    public static boolean getPage(String url, OutputStream os) {
        AndroidHttpClient client = AndroidHttpClient.newInstance(USER_AGENT);
        HttpUriRequest request = new HttpGet(url);
        try{
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return false;
            }
            HttpEntity entity = response.getEntity();
            entity.writeTo(os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            client.close();
        }
        return true;
    }
}
