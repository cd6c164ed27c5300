/*
 * Serves files bundled in the app's assets over HTTP on the loopback address and picks a
 * Content-Type from the suffix of the request path. For each request, the URI without its leading
 * slash is opened through the AssetManager taken at construction. The content is streamed back as
 * a chunked 200 response. If opening the asset throws, the message is logged and NanoHTTPD's
 * default handler answers instead. Starting and stopping the server is left to whoever creates it.
 */
package com.lantatix.pick.server;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;

/**
 * Serves files from the app's assets over HTTP, choosing the MIME type by file extension.
 */
public class AssetServer extends NanoHTTPD {

    public static final String MIME_PLAIN = "text/plain";
    public static final String MIME_HTML = "text/html";
    public static final String MIME_JS = "application/javascript";
    public static final String MIME_CSS = "text/css";
    public static final String MIME_PNG = "image/png";
    public static final String MIME_OCTET_STREAM = "application/octet-stream";
    public static final String MIME_XML = "text/xml";
    public static final String MIME_JSON = "application/json";
    public static final String MIME_SVG = "image/svg+xml";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_JPEG = "image/jpeg";
    public Context mContext;
    private static final String TAG = AssetServer.class.getName();

    private AssetManager assetManager;

    public AssetServer(Context context, int port) {
        super("127.0.0.1", port);
        mContext = context;
        assetManager = mContext.getAssets();
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        String fileName = session.getUri();
        try {
            // Asset paths are relative, so the leading "/" of the URI is dropped:
            // "/web/index.html" opens "web/index.html". The asset stream is handed to the response
            // and is not closed here.
            InputStream in = assetManager.open(fileName.substring(1));
            // Suffix checks are case-sensitive and run in this order. ".json" does not end in
            // ".js", so JSON still reaches its own branch, while "logo.PNG" falls through to
            // text/plain.
            if (fileName.endsWith(".html")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_HTML, in);
            } else if (fileName.endsWith(".gif")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_GIF, in);
            } else if (fileName.endsWith(".png")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_PNG, in);
            } else if (fileName.endsWith(".jpg")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_JPEG, in);
            } else if (fileName.endsWith(".js")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_JS, in);
            } else if (fileName.endsWith(".json")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_JSON, in);
            } else if (fileName.endsWith(".css")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_CSS, in);
            } else if (fileName.endsWith(".mp3") || fileName.endsWith(".ogg")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_OCTET_STREAM, in);
            } else if (fileName.endsWith(".xml")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_XML, in);
            } else if (fileName.endsWith(".svg")) {
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_SVG, in);
            } else {
                // Any other suffix, or a path with no suffix at all, is still served with 200 as
                // text/plain.
                return newChunkedResponse(NanoHTTPD.Response.Status.OK, MIME_PLAIN, in);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            // Reached for any exception, including a missing asset, so the response comes from
            // NanoHTTPD's default serve rather than this method.
            return super.serve(session);
        }
    }

}
