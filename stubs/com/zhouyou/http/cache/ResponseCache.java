/* Part of the small working replacement for RxEasyHttp (library not served): reply cache on disk,
   one file per cache key, written and read through the configured IDiskConverter. */
package com.zhouyou.http.cache;

import com.zhouyou.http.cache.converter.IDiskConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class ResponseCache {
    private final File dir;
    private final IDiskConverter converter;
    private final int version;
    private final long cacheTimeSeconds;
    private final long maxSize;

    public ResponseCache(File dir, IDiskConverter converter, int version, long cacheTimeSeconds, long maxSize) {
        this.dir = dir;
        this.converter = converter;
        this.version = version;
        this.cacheTimeSeconds = cacheTimeSeconds;
        this.maxSize = maxSize;
    }

    /** The cached reply for key, or null when there is none or it has expired. */
    public synchronized String get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        if (cacheTimeSeconds >= 0 && System.currentTimeMillis() - file.lastModified() > cacheTimeSeconds * 1000) {
            file.delete();
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            Object value = converter.load(in);
            return value instanceof String ? (String) value : null;
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void put(String key, String value) {
        if (value == null) {
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = fileFor(key);
        OutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(file);
            ok = converter.writer(out, value);
        } catch (Exception e) {
            ok = false;
        } finally {
            close(out);
        }
        if (!ok) {
            file.delete();
            return;
        }
        trim();
    }

    /** Deletes the oldest entries until the folder fits in maxSize. */
    private void trim() {
        File[] files = dir.listFiles();
        if (files == null || maxSize <= 0) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length - 1 && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileFor(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((version + ":" + key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, sb.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
