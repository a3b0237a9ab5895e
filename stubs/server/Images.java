/*
 * Stand-in for the app's own server (see Backend): the images the app loads from these hosts. Files
 * under /media/ (the 44 avatars, category icons, place and brand pictures...) and proxied images are
 * plain placeholders, one solid colour each taken from the address; images uploaded through the
 * Cloudinary API are served as they were sent.
 */
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static server.Backend.*;


public final class Images {

	private Images() {
	}

	/** /media/...: a placeholder. */
	static Raw placeholder(Req r) {
		return png(String.join("/", r.mSegments), 96);
	}

	/** /{cloud}/image/upload/[transformation/][v{version}/]{public_id}.{format}: an uploaded image. */
	static Raw uploaded(Req r) {
		// Any transformation segment and the format extension in the address are ignored here, and
		// the stored bytes come back exactly as uploaded, whereas Cloudinary applies the
		// transformation and converts to the requested format.
		Raw image = upload(r.seg(r.mSegments.size() - 1));
		if (image == null)
			throw new Fail(404, "Image introuvable");
		return image;
	}

	/** /api/img_proxy/?url=...&h=N: the uploaded image the URL names, else a placeholder N pixels high. */
	static Raw proxy(Req r) {
		String url = r.mQuery.containsKey("url") ? r.mQuery.get("url") : "";
		Raw image = url.contains("/image/upload/") ? upload(url.substring(url.lastIndexOf('/') + 1)) : null;
		return image != null ? image : png(url, r.mQuery.containsKey("h") ? Integer.parseInt(r.mQuery.get("h")) : 96);
	}

	private static Raw upload(String file) {
		byte[] bytes = Places.UPLOADS.get(file.replaceAll("\\.\\w+$", ""));
		return bytes == null ? null : new Raw(bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
	}

	private static Raw png(String name, int size) {
		size = Math.max(1, Math.min(size, 512));
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Raw("image/png", out.toByteArray());
	}
}
