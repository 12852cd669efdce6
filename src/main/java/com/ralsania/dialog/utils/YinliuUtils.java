package com.ralsania.dialog.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralsania.dialog.bean.dialog.PackInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends the user on: links, QQ groups, the clipboard and other apps.
 */
public class YinliuUtils {
    /**
     * The key is appended unescaped: key "group-key-2" makes the URL end in "%26k%3Dgroup-key-2".
     */
    private static final String QQ_GROUP_URL = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";
    /**
     * A scheme starting with a letter, then "://", then everything up to whitespace; trailing
     * punctuation stays in the match.
     */
    private static final Pattern LINK = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://\\S+");

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context start it; any failure, such as no handler, is
            // only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void joinQQGroup(Context context, String key) {
        openUrl(context, QQ_GROUP_URL + key);
    }

    /**
     * True when one of the listed packages is installed; a null or empty list gives false.
     */
    public static boolean checkPack(Context context, List<PackInfo> list) {
        // An empty list skips the loop and also gives false.
        if (list == null) return false;
        for (PackInfo info : list) {
            if (CheckUtils.checkPackage(context, info.getPackName())) {
                return true;
            }
        }
        return false;
    }

    public static void copyTxtToClip(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever clip was there.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Opens the other app by the first link in the text, e.g. "打开看看 app://open/1"; text
     * without a link opens nothing.
     */
    public static void jumpToExtraApp(Context context, String text) {
        // text must not be null; only the first link is opened.
        Matcher matcher = LINK.matcher(text);
        if (matcher.find()) {
            openUrl(context, matcher.group());
        }
    }
}
