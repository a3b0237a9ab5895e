/*
 * Builds a URL for a resized copy of an image. Cloudinary URLs whose public ID can be parsed are
 * rewritten into a Cloudinary delivery URL with a fill crop. Any other non-empty URL is wrapped in
 * a request to an image proxy with a target height. Sizes are in density-independent units and are
 * scaled by the display density when useDensity is true, which is the default.
 */
package com.torritra.utils;

import android.content.Context;

import com.cloudinary.Cloudinary;
import com.cloudinary.Transformation;
import com.cloudinary.android.Utils;

import hugo.weaving.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtils {

    public static String getResizedImageUrl(Context context, int size, String url) {
        // Same as the four-argument form, with the size placed before the URL and density scaling
        // turned on.
        return getResizedImageUrl(context, url, size, true);
    }

    /**
     * Resize the image url with Cloudinary, or with the image proxy for other urls
     */
    @DebugLog
    public static String getResizedImageUrl(Context context, String url, int size, boolean useDensity) {
        String resizedImageUrl = null;

        if (isCloudinaryUrl(url)) {
            // Use Cloudinary
            resizedImageUrl = getCloudinaryResizedImageUrl(context, url, size, useDensity);
        } else if (url != null && !url.isEmpty()) {
            // Use the image proxy
            try {
                String urlEncoded = URLEncoder.encode(url, "utf-8");
                // Density scaling truncates toward zero: size 33 at density 1.5 gives 49.5, which
                // is sent as h=49.
                int resizedSize = useDensity ? (int) (size*context.getResources().getDisplayMetrics().density) : size;
                resizedImageUrl = "http://feedback-app.example/api/img_proxy/" + "?url=" + urlEncoded + "&h=" + resizedSize;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Null when the URL is null or empty, or when encoding fails.
        return resizedImageUrl;
    }

    public static String getResizedImageUrl(Context context, String url, int width, int height) {
        return getResizedImageUrl(context, url, width, height, true);
    }

    /**
     * Resize the image url with Cloudinary, or with the image proxy using the bigger side for other urls
     */
    @DebugLog
    public static String getResizedImageUrl(Context context, String url, int width, int height, boolean useDensity) {
        if (isCloudinaryUrl(url)) {
            return getCloudinaryResizedImageUrl(context, url, width, height, useDensity);
        } else {
            // The proxy takes only one size, so the larger side is used: 300 by 200 becomes 300.
            int size = (width > height ? width : height);
            return getResizedImageUrl(context, url, size, useDensity);
        }
    }

    private static String getCloudinaryResizedImageUrl(Context context, String url, int width, int height, boolean useDensity) {
        return getCloudinaryResizedImageUrl(context, url,
                                            new Transformation().width(width)
                                                                .height(height)
                                                                .crop("fill"),
                                            useDensity);
    }

    private static String getCloudinaryResizedImageUrl(Context context, String url, int size, boolean useDensity) {
        return getCloudinaryResizedImageUrl(context, url,
                                            new Transformation().width(size)
                                                    .height(size)
                                                    .crop("fill"),
                                            useDensity);
    }

    private static String getCloudinaryResizedImageUrl(Context context, String url, Transformation transformation, boolean useDensity) {
        String publicId = getCloudinaryPublicIdFromUrl(url);
        if (publicId != null) {
            // Use Cloudinary
            if (useDensity) {
                // Density goes into the transformation as a device pixel ratio rather than
                // multiplying the width and height.
                transformation.dpr(context.getResources().getDisplayMetrics().density);
            }
            Cloudinary cloudinary = new Cloudinary(Utils.cloudinaryUrlFromContext(context));
            url = cloudinary.url().transformation(transformation).generate(publicId);
        }

        // A URL that contains "cloudinary" but does not match the pattern is returned unchanged
        // and is not sent through the proxy.
        return url;
    }

    /**
     * Get the cloudinary public ID from the url, or null if the url does not match
     */
    private static String getCloudinaryPublicIdFromUrl(String url) {
        String publicId = null;
        // The public ID is the path after the optional transformation segment, including an
        // optional version prefix and excluding the file extension; the whole URL must match.
        Pattern pattern = Pattern.compile("http:\\/\\/res\\.cloudinary\\.com\\/your_cloud_name\\/image\\/upload\\/(?:[\\w\\d,_]+\\/)?(v?\\w*\\/?\\w+)(\\.\\w+)?");
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            publicId = matcher.group(1);
        }

        return publicId;
    }

    private static boolean isCloudinaryUrl(String url) {
        // Only a substring test; it also ensures the URL is non-null before the regex matcher is
        // built.
        return (url != null && url.contains("cloudinary"));
    }
}
