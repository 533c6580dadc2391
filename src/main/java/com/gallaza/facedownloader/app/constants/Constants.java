/*
 * Holds the picture extensions used to tell images apart, and maps an image MIME type to the
 * extension a saved file gets.
 */
package com.gallaza.facedownloader.app.constants;

import java.util.Arrays;
import java.util.List;

public class Constants {
	
	private static final List<String> IMAGE_FILE_TYPES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp");
	
	// the picture extensions, each with its dot.
	public static List<String> getImageFileTypes() {
		return IMAGE_FILE_TYPES;
	}
	
	// the extension for an image MIME type, ".jpg" for any other.
	public static String getFileExt(String mimeType) {
		if ("image/png".equals(mimeType)) return ".png";
		if ("image/gif".equals(mimeType)) return ".gif";
		if ("image/bmp".equals(mimeType)) return ".bmp";
		return ".jpg";
	}
}
