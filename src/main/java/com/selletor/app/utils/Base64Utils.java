package com.selletor.app.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Request signing and Base64 file helpers.
 *
 * Every signed request carries three values: the TKTimes header (a time stamp in
 * milliseconds), the SortIndex header (a running number, 1, 2, 3 ... in this process) and the
 * "token" form field, derived from the two:
 *     token = Base64 (no wrap) of the UTF-8 bytes of md5hex(TKTimes + "|" + SortIndex)
 * Callers ask for the three in either order, each once per request, so the three share one
 * current pair: a new pair is made when a value of the current pair is asked for a second
 * time, or when the pair is older than ten seconds.
 */
public class Base64Utils {

    private static final long PAIR_LIFETIME_MS = 10000L;

    private static int sortIndex;
    private static String tkTimes;
    private static long madeAt;
    private static boolean tkUsed;
    private static boolean indexUsed;
    private static boolean tokenUsed;

    public static synchronized String getTktimes() {
        if (tkUsed || stale()) {
            renew();
        }
        tkUsed = true;
        return tkTimes;
    }

    public static synchronized String getSortIndex() {
        if (indexUsed || stale()) {
            renew();
        }
        indexUsed = true;
        return String.valueOf(sortIndex);
    }

    public static synchronized String getSecretToken(Context context) {
        if (tokenUsed || stale()) {
            renew();
        }
        tokenUsed = true;
        return makeToken(tkTimes, String.valueOf(sortIndex));
    }

    /** The token for a TKTimes / SortIndex pair (what a server checks the "token" field against). */
    private static String makeToken(String tkTimes, String sortIndex) {
        String md5 = Md5Utils.getMd5(tkTimes + "|" + sortIndex);
        try {
            return Base64.encodeToString(md5.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean stale() {
        return tkTimes == null || System.currentTimeMillis() - madeAt > PAIR_LIFETIME_MS;
    }

    private static void renew() {
        madeAt = System.currentTimeMillis();
        tkTimes = String.valueOf(madeAt);
        sortIndex++;
        tkUsed = false;
        indexUsed = false;
        tokenUsed = false;
    }

    /** The file's bytes as Base64 text (no line breaks). */
    public static String encodeBase64File(String path) throws IOException {
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    /** Writes the bytes of Base64 text to the file at path (replacing it). */
    public static void decoderBase64File(String base64, String path) throws IOException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
