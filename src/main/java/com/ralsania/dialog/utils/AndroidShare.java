package com.ralsania.dialog.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares through QQ's own share activity.
 */
public class AndroidShare {
    public static final String TEXT = "text/plain";
    private final Context context;

    public AndroidShare(Context context) {
        this.context = context;
    }

    /**
     * Sends content to a QQ friend; stream, when not null, goes along as the shared file.
     */
    public void shareQQFriend(String title, String content, String type, Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Explicit target: when QQ is not installed, startActivity throws and the share is dropped
        // after printing.
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        }
        // Needed because the context may be a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
