/*
 * Stateless static helpers shared across screens: input checks, masking of names and ID numbers,
 * and conversion of Serializable objects to Base64 text and back. It also formats timestamps and
 * province codes and makes small keyboard and clipboard calls. objectToBase64 and base64ToObject
 * form a pair, so text stored by the first is read back by the second.
 */
package com.norretia.collectcard.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * True for null, for blank text and for the text "null", which JSONObject.getString gives for
     * a JSON null.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        // Only null and text are judged, so any other object, even an empty list or 0, counts as
        // not empty. Text is trimmed first, so " null " is empty too.
        if (o instanceof CharSequence) {
            String s = o.toString().trim();
            return s.length() == 0 || "null".equals(s);
        }
        return false;
    }

    /**
     * 手机号：11位，以1开头
     */
    public static boolean isPhone(String phone) {
        // The pattern is anchored, so "13800138000" matches, while a ten-digit or twelve-digit
        // number, or one with spaces, does not.
        return phone.matches("^1\\d{10}$");
    }

    /**
     * Serializes a Serializable object and encodes it as Base64 text; read it back with
     * base64ToObject. Gives "" if the object cannot be written.
     */
    public static String objectToBase64(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // An object that is not Serializable throws NotSerializableException, which is an
            // IOException, so the result is then "".
            oos.writeObject(object);
            oos.close();
            // DEFAULT adds line breaks to long output; base64ToObject decodes with the same flag,
            // which accepts them.
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            LogUtil.e("CommonUtil", e.getMessage());
            return "";
        }
    }

    /**
     * Counterpart of objectToBase64. Gives null for empty, corrupt or unreadable text.
     */
    public static Object base64ToObject(String base64) {
        // Exception is caught broadly, so bad Base64, truncated data and a stored class that no
        // longer matches all end as null rather than as a thrown error.
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Style only, called before the listeners are set. The refresh layout draws its own header
     * and footer, so nothing is changed here; the caller decides on load-more.
     */
    public static void setRefreshStyle(TwinklingRefreshLayout refreshLayout, Context context) {
    }

    /**
     * 省份编码（GB/T 2260 前两位）转省份名称; an empty or unknown code means nationwide.
     */
    public static String backProvinceName(String code) {
        // Only a two-digit prefix matches: a full code such as "440300" falls to the default and
        // gives 全国.
        switch (code) {
            case "11": return "北京";
            case "12": return "天津";
            case "13": return "河北";
            case "14": return "山西";
            case "15": return "内蒙古";
            case "21": return "辽宁";
            case "22": return "吉林";
            case "23": return "黑龙江";
            case "31": return "上海";
            case "32": return "江苏";
            case "33": return "浙江";
            case "34": return "安徽";
            case "35": return "福建";
            case "36": return "江西";
            case "37": return "山东";
            case "41": return "河南";
            case "42": return "湖北";
            case "43": return "湖南";
            case "44": return "广东";
            case "45": return "广西";
            case "46": return "海南";
            case "50": return "重庆";
            case "51": return "四川";
            case "52": return "贵州";
            case "53": return "云南";
            case "54": return "西藏";
            case "61": return "陕西";
            case "62": return "甘肃";
            case "63": return "青海";
            case "64": return "宁夏";
            case "65": return "新疆";
            case "71": return "台湾";
            case "81": return "香港";
            case "82": return "澳门";
            default: return "全国";
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token stands for the whole window, so the keyboard hides
        // whichever field has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 姓名脱敏：保留第一个字，例如 张三丰 → 张**
     */
    public static String replaceNameX(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            // Empty input gives "", and a one-character name comes back unchanged.
            sb.append(i == 0 ? name.charAt(i) : '*');
        }
        return sb.toString();
    }

    /**
     * 身份证号脱敏：保留前4位和后4位
     */
    public static String reNo(String no) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < no.length(); i++) {
            // An index is kept if it lies in the first four or the last four, so input of eight
            // characters or fewer comes back unmasked. An 18-character number keeps 8 characters
            // and masks the 10 in between.
            sb.append(i < 4 || i >= no.length() - 4 ? no.charAt(i) : '*');
        }
        return sb.toString();
    }

    /**
     * 时间戳（秒）转 yyyy-MM-dd HH:mm:ss
     */
    public static String stampToDate(String stamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are scaled to milliseconds, so "90" becomes 90000 ms. The text is formatted in
        // the device's default time zone, and non-digit input throws NumberFormatException.
        return format.format(new Date(Long.parseLong(stamp) * 1000));
    }

    /**
     * 复制到剪贴板
     */
    public static void CopyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        // The clip carries the plain label "text", and the toast follows every copy.
        ToastUtil.showShort(context, "复制成功");
    }
}
