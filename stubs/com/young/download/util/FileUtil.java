/* Small working replacement for the com.young.download helpers (library not served): file name and
   type taken from a download URL. */
package com.young.download.util;

public final class FileUtil {
    private FileUtil() {
    }

    /** The last path segment of url, without query or fragment ("" when there is none). */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension of the URL's file name in lower case, without the dot ("" when there is none). */
    public static String getFileType(String url) {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }
}
