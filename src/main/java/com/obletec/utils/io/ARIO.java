/*
 * Wraps java.io file calls in helpers that report failure as false or pass on IOException. An
 * instance holds one path for the existence and directory checks. The static methods take their
 * paths on each call and close every stream they open, ignoring errors from close.
 */
package com.obletec.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File system helpers: a path object for directory checks, and static file operations. Text is
 * read and written as UTF-8.
 */
public class ARIO {

    /**
     * Null until setPath is called, and until then exists and createDirectoryRecursive return
     * false.
     */
    private String _path;

    public void setPath(String path) {
        _path = path;
    }

    public boolean exists() {
        return _path != null && new File(_path).exists();
    }

    /**
     * Creates the directory with its missing parents; true when it exists afterwards.
     */
    public boolean createDirectoryRecursive() {
        if (_path == null)
            return false;
        File dir = new File(_path);
        // mkdirs returns false when the directory is already there, so isDirectory turns that case
        // into true. The result stays false when a file has that name.
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean makeDir(String dir) {
        File f = new File(dir);
        return f.mkdirs() || f.isDirectory();
    }

    public static boolean fileExists(String path) {
        // True only for a regular file; a directory with that name gives false.
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Copies src over dst.
     */
    public static void copyFile(String src, String dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read returns -1 at end of file. dst is truncated when opened, so
            // a failure partway through leaves a partial copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static String getStringFromFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole file is held in memory before it is decoded.
            while ((n = in.read(buffer)) > 0) {
                data.write(buffer, 0, n);
            }
            return data.toString("UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Creates dir if needed and replaces the file's content with data.
     */
    public static void writeStringToFile(String dir, String fileName, String data) throws IOException {
        // The result of makeDir is not checked. If the directory could not be made, opening the
        // file below throws.
        makeDir(dir);
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            out.write(data.getBytes("UTF-8"));
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * A null argument is allowed, which lets the finally blocks close streams that never opened.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
