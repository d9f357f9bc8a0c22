/*
 * Serves files from two folders under the app's files directory to other apps through content
 * URIs, read only. getUri turns a file into a URI path relative to the files directory. On each
 * query, type or open request, fileFor turns the URI path back into a file, and sharedPath checks
 * again that it lies inside a shared folder. Inserts, updates and deletes are all refused.
 */
package com.syvoto.time4eid.app.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shares the app's documents with viewer apps: content://&lt;package&gt;.utils.provider/&lt;path&gt;,
 * where path is relative to the files directory and lies under one of the shared folders
 * (downloaded documents and push authentication PDFs). Read only.
 */
public class T4IDAppFileProvider extends ContentProvider {

    /** Folders under getFilesDir() whose files may be shared. */
    private static final String[] SHARED_DIRS = {"downloadedDocs", "Time4ID_SDK/oob"};

    /**
     * Columns returned when the caller passes no projection: the two a viewer needs to name the
     * file and show its size.
     */
    private static final String[] DEFAULT_COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    /** A content URI for file, which must lie in a shared folder; otherwise IllegalArgumentException. */
    public static Uri getUri(Context context, File file, String authority) {
        String path = sharedPath(context, file);
        if (path == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + file);
        }
        // Slashes are kept and other characters escaped, e.g. "downloadedDocs/my doc.pdf" becomes
        // "downloadedDocs/my%20doc.pdf"; Uri.getPath in fileFor decodes it again.
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(Uri.encode(path, "/")).build();
    }

    /** Same as getUri. */
    public static Uri getFileUri(Context context, File file, String authority) {
        return getUri(context, file, authority);
    }

    /** The path of file relative to the files directory, or null when it is outside the shared folders. */
    private static String sharedPath(Context context, File file) {
        try {
            // Both paths are made canonical, so ".." segments and symbolic links are resolved
            // before the prefix test; a path that climbs out of a shared folder then no longer
            // starts with it.
            String root = context.getFilesDir().getCanonicalPath();
            String path = file.getCanonicalPath();
            for (String dir : SHARED_DIRS) {
                // The trailing slash makes the folder itself and look-alikes such as
                // "downloadedDocsX" fail the test. Example: root R and file R/downloadedDocs/a.pdf
                // give base R/downloadedDocs/ and the result "downloadedDocs/a.pdf".
                String base = root + "/" + dir + "/";
                if (path.startsWith(base)) {
                    return path.substring(root.length() + 1);
                }
            }
        } catch (IOException e) {
            // A path that cannot be resolved counts as not shared.
            return null;
        }
        return null;
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        // getPath starts with "/", which File(parent, child) simply appends to the files
        // directory. A null path yields the files directory itself, which fails the shared test
        // below.
        File file = new File(getContext().getFilesDir(), path == null ? "" : path);
        if (sharedPath(getContext(), file) == null) {
            throw new FileNotFoundException("Not a shared file: " + uri);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            // A URI outside the shared folders yields no cursor rather than an exception.
            return null;
        }
        String[] columns = projection == null ? DEFAULT_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        // Requested columns other than display name and size stay null in the single row.
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                // length() gives 0 for a file that does not exist, so a missing shared file still
                // yields a row.
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        // Only the text after the last dot counts, lowercased, e.g. "Scan.PDF" looks up "pdf". No
        // dot, or an unknown extension, falls back to the generic binary type.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode but exactly "r", including "rw" or "w", is refused before the file is even
        // resolved.
        if (!"r".equals(mode)) {
            throw new SecurityException("Read only: " + uri);
        }
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }
}
