/*
 * Wraps request parameters in a reversible encoding before sending them to one fixed endpoint, and
 * unwraps the answer before handing it on. Both request methods serialize the map to JSON with
 * Gson, pass it through enSecureString, and send it as the single parameter p. The reply is read
 * as a flat JSON object of strings, and its content field is run through deSecureString before it
 * reaches the caller's callback. enSecureString and deSecureString are inverses because
 * secureString undoes itself.
 */
package com.cybelix.android.cybelix.tool;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

public class VHLHttpClientManager {

    /**
     * Sends the encoded parameters as a GET query. The caller's callback receives either the
     * decoded content string or an error.
     */
    public static void getWithEncryption(Map<String, ?> params, final StringCallback callback) {
        Gson gson = new Gson();
        String paramJson = gson.toJson(params);

        String p = enSecureString(paramJson);
        String url = "http://www.bank-api.example/api.html";

        OkHttpUtils
                .get()
                .url(url)
                .addParams("p", p)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        callback.onError(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Map<String, String> data = parseData(response);
                        String content = data == null ? null : data.get("content");
                        if (content == null) {
                            // An empty body or one without content is a failed request.
                            callback.onError(null, new IOException("no content in the answer: " + response));
                            return;
                        }
                        String parseResponse = deSecureString(content);
                        callback.onResponse(parseResponse);
                    }
                });
    }

    /**
     * Follows the same flow as the GET variant, but sends p as a POST form parameter.
     */
    public static void postWithEncryption(Map<String, String> params, final StringCallback callback) {
        Gson gson = new Gson();
        String paramJson = gson.toJson(params);

        String p = enSecureString(paramJson);
        String url = "http://www.bank-api.example/api.html";

        OkHttpUtils
                .post()
                .url(url)
                .addParams("p", p)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        callback.onError(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Map<String, String> data = parseData(response);
                        String content = data == null ? null : data.get("content");
                        if (content == null) {
                            // An empty body or one without content is a failed request.
                            callback.onError(null, new IOException("no content in the answer: " + response));
                            return;
                        }
                        String parseResponse = deSecureString(content);
                        callback.onResponse(parseResponse);
                    }
                });
    }


    public static String enSecureString(String content) {
        // Base64.DEFAULT inserts line breaks, so newlines are stripped before swapping. For
        // example, "ab" encodes to "YWI=" and then swaps to "WY=I".
        String baseResult = Base64.encodeToString(content.getBytes(), Base64.DEFAULT).replace("\n", "");

        return secureString(baseResult);
    }

    public static String deSecureString(String content) {
        String deSecString = secureString(content);

        // Swapping a second time restores the Base64 text, which is then decoded back to the
        // original string.
        return new String(Base64.decode(deSecString.getBytes(), Base64.DEFAULT));
    }

    // Swaps each pair of adjacent characters; applying it twice restores the input.
    public static String secureString(String content) {
        StringBuffer buf = new StringBuffer();

        // With an odd length, the last character has no partner and stays in place, so "abc"
        // becomes "bac".
        for (int i = 0; i < content.length(); i += 2) {
            if (i + 1 < content.length()) {
                buf.append(content.charAt(i + 1));
            }
            buf.append(content.charAt(i));
        }

        return buf.toString();
    }

    private static Map<String, String> parseData(String data) {
        Gson g = new GsonBuilder().create();

        // Gson returns null for an empty body, and the callers treat that the same as a missing
        // content field.
        return g.fromJson(data, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
