package com.selletor.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.selletor.app.db.ParentInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Static helpers shared by the screens: network state, null-safe text, dp/px, app version,
 * date arithmetic and formatting, ID-card / mobile / e-mail checks, text width conversion and
 * the decoding of compressed replies.
 */
public class CommonUtil {

    /** Date-time pattern of getDateTime(), used for the stored update times. */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    // ---- device / app ----

    /** True when there is an active, connected network. */
    public static boolean hasNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The installed app's versionName ("" if it cannot be read). */
    public static String getAppCurrentVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int convertDpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    /** Screen density factor (1.0 at mdpi, 2.0 at xhdpi ...). */
    public static float getDpi(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** A short vibration (used as feedback on a long press). */
    public static void setVibrator(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(60);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** The drawable as a button background that turns half transparent while pressed. */
    public static StateListDrawable getStateListDrawable(Drawable drawable) {
        StateListDrawable states = new StateListDrawable();
        Drawable.ConstantState cs = drawable.getConstantState();
        Drawable pressed = cs != null ? cs.newDrawable().mutate() : drawable;
        if (pressed != drawable) {
            pressed.setAlpha(128);
        }
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, drawable);
        return states;
    }

    /**
     * Logged in when the stored parent row holds both the pid and the token that the login
     * (or registration) reply gave; logout clears them.
     */
    public static boolean isLogin(Context context) {
        ParentInfo info = ParentInfo.findFirst(ParentInfo.class);
        if (info == null) {
            return false;
        }
        String pid = info.getPid();
        return !TextUtils.isEmpty(pid) && !"0".equals(pid) && !TextUtils.isEmpty(info.getToken());
    }

    // ---- text ----

    /**
     * Null-safe text: null, "" and "null" become "" for mode 1 and "0" for mode 2 (a number
     * text); any other text is returned as it is.
     */
    public static String isOnNull(String s, int mode) {
        if (s == null || s.length() == 0 || "null".equals(s)) {
            return mode == 2 ? "0" : "";
        }
        return s;
    }

    public static boolean isValidMobiNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isValidemail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Mainland resident ID: 18 characters (17 digits and a check digit or X, with a real birth
     * date) or the old 15-digit form.
     */
    public static boolean isValidIdentity(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim();
        if (id.matches("\\d{15}")) {
            return parseDate("19" + id.substring(6, 12), "yyyyMMdd") != null;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (parseDate(id.substring(6, 14), "yyyyMMdd") == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK[sum % 11];
    }

    /** Birth date of an ID-card number as "yyyy-MM-dd" ("" if the number has none). */
    public static String birthDate(String id) {
        if (id == null) {
            return "";
        }
        id = id.trim();
        String digits;
        if (id.length() == 18) {
            digits = id.substring(6, 14);
        } else if (id.length() == 15) {
            digits = "19" + id.substring(6, 12);
        } else {
            return "";
        }
        Date d = parseDate(digits, "yyyyMMdd");
        return d == null ? "" : format(d, DATE);
    }

    /** Age in whole years today of the holder of an ID-card number (-1 if it has no birth date). */
    public static int IDCardNoToAge(String id) {
        String birth = birthDate(id);
        if (birth.length() == 0) {
            return -1;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(parseDate(birth, DATE));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** Full-width characters to half-width (ideographic space to space, ！ to ! ...). */
    public static String ToDBC(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /** Half-width characters to full-width (space to ideographic space, ! to ！ ...). */
    public static String ToSBC(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] >= '!' && c[i] <= '~') {
                c[i] = (char) (c[i] + 0xFEE0);
            }
        }
        return new String(c);
    }

    /** Chinese brackets and colons to plain ones, and drops the typographic marks 『』【】. */
    public static String StringFilter(String str) {
        if (str == null) {
            return "";
        }
        return str.replace('：', ':').replace('，', ',').replace('（', '(').replace('）', ')')
                .replaceAll("[『』【】]", "").trim();
    }

    /**
     * Text shown for one wheel item: a name longer than 12 characters is cut to 12 and marked
     * with "…" followed by suffix; a shorter one gives "" (the item is shown as it is).
     */
    public static String getSplit(String[] items, int index, String suffix) {
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return "";
        }
        String item = items[index].trim();
        if (item.length() <= 12) {
            return "";
        }
        return item.substring(0, 12) + "…" + (suffix == null ? "" : suffix);
    }

    /** Smallest value of the array (Integer.MAX_VALUE for an empty one). */
    public static int getMin(int[] arr) {
        int min = Integer.MAX_VALUE;
        for (int v : arr) {
            if (v < min) {
                min = v;
            }
        }
        return min;
    }

    public static String getUTFString(InputStream in) {
        return read(in, "UTF-8");
    }

    public static String getString(InputStream in) {
        return read(in, "UTF-8");
    }

    private static String read(InputStream in, String charset) {
        if (in == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            Reader reader = new InputStreamReader(in, charset);
            char[] buf = new char[2048];
            int n;
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sb.setLength(0);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return sb.toString();
    }

    /**
     * Decodes a compressed reply value: Base64 text of gzip data (zlib data is accepted too),
     * returned as UTF-8 text.
     */
    public static String decompress(String base64) throws IOException {
        if (base64 == null || base64.length() == 0) {
            return "";
        }
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        InputStream in;
        if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
        } else {
            in = new InflaterInputStream(new ByteArrayInputStream(data));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    // ---- dates ----

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        return format(new Date(), DATE_TIME);
    }

    /** Now moved by days, as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTime(), DATE_TIME);
    }

    /** The start of the day that is days from today, as "yyyy-MM-dd 00:00:00". */
    public static String dateTime(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTime(), DATE) + " 00:00:00";
    }

    /** The day days after date ("yyyy-MM-dd"), as "yyyy-MM-dd"; "" if date cannot be read. */
    public static String getDates(int days, String date) {
        Date d = parseDate(date, DATE);
        if (d == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTime(), DATE);
    }

    /**
     * Whole minutes from start to end, both "yyyy-MM-dd HH:mm:ss". A start that cannot be read
     * gives Long.MAX_VALUE, so a cache stamped with it counts as stale.
     */
    public static long betweenDateTime(String start, String end) {
        Date s = parseDate(start, DATE_TIME);
        Date e = parseDate(end, DATE_TIME);
        if (s == null || e == null) {
            return Long.MAX_VALUE;
        }
        return (e.getTime() - s.getTime()) / 60000L;
    }

    /** Whole days from start to end, both "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"). */
    public static int daysBetween(String start, String end) throws ParseException {
        Date s = parseStrict(start);
        Date e = parseStrict(end);
        return (int) ((e.getTime() - s.getTime()) / (24L * 60 * 60 * 1000));
    }

    /** 1 if date1 is later than date2, -1 if earlier, 0 if the same day ("yyyy-M-d" forms). */
    public static int compare_date(String date1, String date2) {
        Date d1 = parseDate(date1, DATE);
        Date d2 = parseDate(date2, DATE);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return d1.getTime() > d2.getTime() ? 1 : (d1.getTime() < d2.getTime() ? -1 : 0);
    }

    /**
     * True when today ("yyyy/MM/dd") is a later day than the stored day; false on the same day
     * (once a day rules). A stored day that cannot be read gives true.
     */
    public static boolean TimeCompare(String stored, String today) {
        Date s = parseDate(stored, "yyyy/MM/dd");
        Date t = parseDate(today, "yyyy/MM/dd");
        if (s == null) {
            return true;
        }
        if (t == null) {
            return false;
        }
        return t.getTime() > s.getTime();
    }

    private static Date parseStrict(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("null date", 0);
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return new SimpleDateFormat(DATE, Locale.CHINA).parse(text);
        }
    }

    private static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
            f.setLenient(!"yyyyMMdd".equals(pattern));
            return f.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }
}
