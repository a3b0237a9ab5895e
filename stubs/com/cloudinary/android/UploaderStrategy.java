/*
 * Stand-in for cloudinary-android, which no registry serves here: the uploader strategy that
 * cloudinary-core loads by this class name. It signs the call, sends it as a multipart POST to the
 * configured API (upload_prefix) and answers the reply's JSON as a map.
 */
package com.cloudinary.android;

import com.cloudinary.Cloudinary;
import com.cloudinary.strategies.AbstractUploaderStrategy;
import com.cloudinary.utils.ObjectUtils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.cloudinary.json.JSONException;
import org.cloudinary.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

public class UploaderStrategy extends AbstractUploaderStrategy {

    @Override
    public Map callApi(String action, Map<String, Object> params, Map options, Object file) throws IOException {
        if (options == null) {
            options = ObjectUtils.emptyMap();
        }
        if (!ObjectUtils.asBoolean(options.get("unsigned"), false)) {
            uploader.signRequestParams(params, options);
        }
        // The real Android strategy also accepts a File, a byte array or a path or URL string.
        // This one refuses anything but a stream, so callers must open files themselves first.
        if (!(file instanceof InputStream)) {
            throw new IOException("Only a stream can be uploaded here");
        }

        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        ContentType text = ContentType.create("text/plain", "UTF-8");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof Collection) {
                for (Object value : (Collection<?>) param.getValue()) {
                    builder.addTextBody(param.getKey() + "[]", String.valueOf(value), text);
                }
            } else if (param.getValue() != null) {
                builder.addTextBody(param.getKey(), param.getValue().toString(), text);
            }
        }
        builder.addBinaryBody("file", (InputStream) file, ContentType.APPLICATION_OCTET_STREAM, "file");
        HttpEntity entity = builder.build();

        HttpURLConnection connection = (HttpURLConnection) new URL(cloudinary().cloudinaryApiUrl(action, options))
                .openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", Cloudinary.USER_AGENT);
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = in == null ? "" : EntityUtils.toString(new InputStreamEntity(in), "UTF-8");
            Map result;
            try {
                result = ObjectUtils.toMap(new JSONObject(reply));
            } catch (JSONException e) {
                throw new IOException("Cloudinary answered " + code + " without JSON: " + reply);
            }
            if (code != 200 || result.containsKey("error")) {
                Object error = result.get("error");
                Object message = error instanceof Map ? ((Map) error).get("message") : error;
                throw new IOException("Cloudinary answered " + code + ": " + message);
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
