/*
 * Builds a JSON request from a data map and optional files, posts it on a new thread, and delivers
 * the parsed reply through Callback on the main thread. send assembles the request and reads the
 * server address on the calling thread. A worker thread runs post, and a main-looper Handler
 * passes the result, null on any failure, to setResultJsonData with the service number. An
 * instance keeps only its service number and caller, so it can send more than once.
 */
package com.pelvomex.xiaoniuandroid.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * Sends one request to the server address setting, off the main thread, as a JSON object
 * {"service", "data", "files"}, and hands the reply root (its "body" holds "code", "desc" and
 * "content"; null when no reply came) to the caller on the main thread.
 */
public class NiuAsyncHttp {

    /** What a caller of NiuAsyncHttp implements to get the reply. */
    public interface Callback {
        /**
         * resultData is null when the request failed in any way; nService is the number this
         * instance was made with, so one caller can tell several services apart.
         */
        void setResultJsonData(JsonObject resultData, int nService);
    }

    private final int service;
    private final Callback caller;

    public NiuAsyncHttp(int service, Callback caller) {
        this.service = service;
        this.caller = caller;
    }

    public void doCommunicate(HashMap<String, Object> data) {
        send(data, null);
    }

    public void doCommunicate(NiuDataParser parser) {
        send(parser.getData(), parser.getAttachments());
    }

    private void send(HashMap<String, Object> data, List<NiuFileInfo> files) {
        final JsonObject request = new JsonObject();
        request.addProperty("service", service);
        // Gson turns the map into a JSON tree, so its values must be types Gson can serialize.
        request.add("data", new Gson().toJsonTree(data));
        if (files != null) {
            JsonArray arr = new JsonArray();
            for (NiuFileInfo info : files) {
                JsonObject file = new JsonObject();
                file.addProperty("fieldName", info.getFieldName());
                file.addProperty("fileName", new File(info.getPath()).getName());
                file.addProperty("fileType", info.getFileType());
                // Each file is read in full and turned into base64 here, on the calling thread,
                // before the worker starts.
                file.addProperty("content", Utils.fileToBase64(new File(info.getPath())));
                arr.add(file);
            }
            request.add("files", arr);
        }
        final String address = NiuApplication.getInstance().getString(R.string.server_url);
        // Posting through a main-looper Handler makes the callback run on the main thread, where
        // views may be touched.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JsonObject reply = post(address, request.toString());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        caller.setResultJsonData(reply, service);
                    }
                });
            }
        }).start();
    }

    private static JsonObject post(String address, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            // Connecting waits up to 10 s, and each read up to 30 s, before failing.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (Exception e) {
            // Any failure yields null rather than an exception: no connection, a timeout, an error
            // status (getInputStream throws), or a reply that is not a JSON object.
            return null;
        }
    }
}
