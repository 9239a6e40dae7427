/*
 * Downloads a certificate file into the app's cache under a download/ folder. getStoragePath picks
 * the cache root, and downloadCertificate builds the target path from it. It then fetches the
 * address after ServiceClient.serverUrl has rewritten it and writes the reply body to disk,
 * reporting the outcome as a string.
 */
package com.tordevia.tangshan.network;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CertificateDownloader {
    public static String downloadUrl = "https://203.0.113.10:7081/files/server.cer";
    public static String fileName = "tangshan.cer";

    /**
     * Uses the external cache when external storage is mounted or not removable, otherwise the
     * internal cache directory.
     */
    public static String getStoragePath(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    public static String downloadCertificate(Context context) {
        URL url;
        File file;
        String path, directory = "";
        HttpURLConnection httpURLConnection;
        FileOutputStream outputStream;
        InputStream inputStream;
        try {
            // The address goes through serverUrl, so a tangshan.server property can redirect the
            // download.
            url = new URL(ServiceClient.serverUrl(downloadUrl));
            path = getStoragePath(context) + "/";
            directory = path + "download/";
            File directoryFile = new File(directory);
            if (!directoryFile.exists()) {
                directoryFile.mkdirs();
            }
            // A file already at this path is overwritten by the output stream below.
            file = new File(directoryFile, fileName);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            inputStream = url.openStream();
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("");
            }
            inputStream = httpURLConnection.getInputStream();

            outputStream = new FileOutputStream(file);
            int len = -1;
            byte[] buffer = new byte[1024];
            // Copies the reply in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            // Returns "yes" on success; any exception on the way, including a non-200 reply, is
            // printed and yields "false" instead.
            return "yes";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }
}
