package com.syvoto.time4eid.app.utils;

import android.webkit.MimeTypeMap;

/**
 * Maps MIME types of downloaded documents to file name extensions through the platform's table.
 */
public final class MimeTypeResolver {

    private MimeTypeResolver() {
    }

    /** The extension for mimeType, e.g. "pdf" for "application/pdf"; null when it is unknown. */
    public static String getExtension(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /** Same lookup as getExtension, for a MIME type reported by the web view. */
    public static String resolve(String mimeType) {
        return getExtension(mimeType);
    }

    /** Whether the platform knows mimeType. */
    public static boolean checkMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().hasMimeType(mimeType);
    }
}
