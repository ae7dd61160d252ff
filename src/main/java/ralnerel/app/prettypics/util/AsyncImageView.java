/*
 * Shows a picture downloaded from a stored URI without blocking the UI thread. Callers set the URI
 * with setRemoteURI, then call loadImage, which fetches the bytes through PageGetter in a
 * background task, decodes them and hands the bitmap back to the UI thread.
 */
package ralnerel.app.prettypics.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import ralnerel.app.prettypics.backend.PageGetter;

/**
 * An ImageView that fetches its picture from a remote URI off the UI thread.
 *
 */
public class AsyncImageView extends ImageView {

    private String mRemoteURI;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoteURI(String uri) {
        mRemoteURI = uri;
    }

    public void loadImage() {
        // Captures the URI at call time, so the task fetches this one and can later compare it
        // with the field to spot a newer request.
        final String uri = mRemoteURI;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                if (TextUtils.isEmpty(uri) || !PageGetter.getPage(uri, os)) {
                    return null;
                }
                byte[] data = os.toByteArray();
                // Bytes that cannot be decoded give null here, which onPostExecute ignores, so the
                // view keeps its current image.
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // a recycled cell may have been given another album meanwhile
                if (bitmap != null && uri.equals(mRemoteURI)) {
                    setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
