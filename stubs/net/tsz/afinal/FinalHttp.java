// Stand-in for afinal's FinalHttp: a POST on a background thread; the body of a 2xx answer goes to
// onSuccess, anything else to onFailure, both on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    private static final int TIMEOUT_MS = 10 * 1000;

    public <T> void post(final String url, final AjaxCallBack<T> callBack) {
        // Each request starts a thread of its own, so requests are neither pooled nor queued,
        // unlike afinal, which runs them on a small shared pool.
        new Thread("FinalHttp") {
            @Override
            public void run() {
                int code = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.getOutputStream().close();
                    code = conn.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
                    }
                    String body = read(conn.getInputStream());
                    conn.disconnect();
                    @SuppressWarnings("unchecked")
                    final T result = (T) body;
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    final int errorNo = code;
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
