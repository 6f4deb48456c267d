/* Small working replacement for the com.young.download downloader (library not served): downloads
   a URL into a file with several threads, each fetching one byte range (one stream when the server
   gives no length or ignores ranges). It tells the given Handler what happens:
   what 1 once the size is known, what 2 as bytes arrive, what 3 when the file is complete,
   what 4 (obj = the exception) when the download failed. Start it with start(). */
package com.young.download.factory;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiThreadDownload extends Thread {
    public static final int MSG_FILE_SIZE = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_COMPLETED = 3;
    public static final int MSG_FAILED = 4;

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Handler handler;
    private final String url;
    private final File saveFile;
    private final int threadCount;

    private volatile int fileSize;
    private final AtomicInteger downloadSize = new AtomicInteger();
    private volatile boolean completed;
    private volatile Exception failure;
    private long lastProgress;

    public MultiThreadDownload(Handler handler, String url, File saveFile, int threadCount) {
        super("MultiThreadDownload");
        this.handler = handler;
        this.url = url;
        this.saveFile = saveFile;
        this.threadCount = Math.max(1, threadCount);
    }

    /** Total bytes, or 0 until the size is known (or when the server does not give it). */
    public int getFileSize() {
        return fileSize;
    }

    public int getDownloadSize() {
        return downloadSize.get();
    }

    /** 0..100; 0 while the size is unknown. */
    public int getDownloadPercent() {
        int size = fileSize;
        return size <= 0 ? 0 : (int) (downloadSize.get() * 100L / size);
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void run() {
        try {
            File dir = saveFile.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            HttpURLConnection probe = open(-1, -1);
            int length = probe.getContentLength();
            boolean ranges = "bytes".equalsIgnoreCase(probe.getHeaderField("Accept-Ranges"));
            if (length <= 0 || threadCount == 1 || !ranges) {
                fileSize = Math.max(length, 0);
                send(MSG_FILE_SIZE, null);
                RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
                try {
                    out.setLength(0);
                    copy(probe.getInputStream(), out, 0, Long.MAX_VALUE);
                } finally {
                    out.close();
                    probe.disconnect();
                }
                if (fileSize <= 0) {
                    fileSize = downloadSize.get();
                }
            } else {
                probe.disconnect();
                fileSize = length;
                send(MSG_FILE_SIZE, null);
                RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
                out.setLength(length);
                out.close();
                downloadParts(length);
            }
            completed = true;
            send(MSG_PROGRESS, null);
            send(MSG_COMPLETED, null);
        } catch (Exception e) {
            failure = e;
            send(MSG_FAILED, e);
        }
    }

    private void downloadParts(int length) throws Exception {
        int block = (length + threadCount - 1) / threadCount;
        List<Thread> parts = new ArrayList<>();
        for (int i = 0; i < threadCount; i++) {
            final long start = (long) i * block;
            final long end = Math.min(length, start + block) - 1;
            if (start > end) {
                break;
            }
            Thread part = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        downloadPart(start, end);
                    } catch (Exception e) {
                        failure = e;
                    }
                }
            }, getName() + "-part" + i);
            parts.add(part);
            part.start();
        }
        for (Thread part : parts) {
            part.join();
        }
        if (failure != null) {
            throw failure;
        }
        if (downloadSize.get() < length) {
            throw new IOException("download incomplete: " + downloadSize.get() + " of " + length);
        }
    }

    private void downloadPart(long start, long end) throws IOException {
        HttpURLConnection con = open(start, end);
        RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
        try {
            InputStream in = con.getInputStream();
            if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // The server sent the whole file: skip to this part.
                long skipped = 0;
                while (skipped < start) {
                    long n = in.skip(start - skipped);
                    if (n <= 0) {
                        throw new IOException("cannot reach byte " + start);
                    }
                    skipped += n;
                }
            }
            copy(in, out, start, end - start + 1);
        } finally {
            out.close();
            con.disconnect();
        }
    }

    private void copy(InputStream in, RandomAccessFile out, long position, long max) throws IOException {
        out.seek(position);
        byte[] buffer = new byte[8192];
        long left = max;
        try {
            while (left > 0 && failure == null) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
                downloadSize.addAndGet(n);
                progress();
            }
        } finally {
            in.close();
        }
    }

    private HttpURLConnection open(long start, long end) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        if (start >= 0) {
            con.setRequestProperty("Range", "bytes=" + start + "-" + end);
        }
        int code = con.getResponseCode();
        if (code < 200 || code >= 300) {
            con.disconnect();
            throw new IOException("download failed with code " + code);
        }
        return con;
    }

    private synchronized void progress() {
        long now = System.currentTimeMillis();
        if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
            lastProgress = now;
            send(MSG_PROGRESS, null);
        }
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }
}
