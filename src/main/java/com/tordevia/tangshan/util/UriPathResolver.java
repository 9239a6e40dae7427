/*
 * Converts a content or file Uri into a filesystem path by reading the MediaStore DATA column.
 * getPath branches on API level. From KitKat on, document URIs from the media and downloads
 * providers are rewritten into a queryable Uri, other content URIs are queried as they are, and
 * file URIs give their path directly. Before KitKat every Uri is queried as given, and null means
 * no path was found.
 */
package com.tordevia.tangshan.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * URI路径解析
 */
public class UriPathResolver {

    public static String getPath(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getDocumentPath(context, uri);
        } else {
            return getLegacyPath(context, uri);
        }
    }

    /**
     * Returns the first row's DATA column, or null when the query returns no cursor, no rows or
     * throws. The cursor is closed on every path.
     */
    private static String queryDataColumn(Context context, Uri targetUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String targetPath = null;
        final String columnName = MediaStore.Images.Media.DATA;
        String[] projection = {columnName};

        try {
            cursor = context.getContentResolver().query(targetUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider lacks the column, and the catch
                // turns that into a null result.
                int columnIndex = cursor.getColumnIndexOrThrow(columnName);
                targetPath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        return targetPath;
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * SuppressLint hides the API 19 warning for DocumentsContract. getPath calls this method only
     * at KITKAT or later.
     */
    @SuppressLint("NewApi")
    private static String getDocumentPath(final Context context, final Uri uri) {
        String targetPath = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);

            if (isMediaDocument(uri)) {
                // Media document ids look like "image:42", and the part after the colon, "42", is
                // matched against _ID in the external images table. An id with no colon throws
                // ArrayIndexOutOfBoundsException outside the query's catch.
                final String id = docId.split(":")[1];
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[]{id};
                targetPath = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));

                targetPath = queryDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            targetPath = queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // A file Uri already carries its path, so no query is needed.
            targetPath = uri.getPath();
        }
        // Document URIs from other providers, and any other scheme, fall through to null.
        return targetPath;
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static String getLegacyPath(final Context context, final Uri uri) {
        // DocumentsContract does not exist before KitKat, so the Uri is queried as given, and any
        // failure of that query yields null.
        return queryDataColumn(context, uri, null, null);
    }
}
