// Adapter to NanoHTTPD 2.3.1 (org.nanohttpd:nanohttpd) in the form that MiniQQMusicMediaServer
// calls: the server listens as soon as it is made, so a taken port fails in the constructor, and a
// Response is made from its status alone and filled in with setters.
package com.tencent.miniqqmusic.basic.proxy;

import java.io.IOException;

public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

    public NanoHTTPD(String hostname, int port) {
        super(hostname, port);
        try {
            super.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + hostname + ":" + port, e);
        }
    }

    /** The server already listens from its constructor; a second start is a no-op. */
    @Override
    public void start() throws IOException {
        if (!isAlive()) {
            super.start();
        }
    }

    public static class Response extends fi.iki.elonen.NanoHTTPD.Response {

        public Response(IStatus status) {
            super(status, null, null, 0);
        }

        /** A negative length, unknown, sends the body chunked. */
        public void setContentLength(long length) {
            if (length < 0) {
                setChunkedTransfer(true);
            } else {
                addHeader("Content-Length", String.valueOf(length));
            }
        }
    }
}
