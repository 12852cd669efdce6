/*
 * Shows a centered, non-cancelable dialog holding a WebView that loads the bean's cptzurl, with a
 * top image from getCpPicurlC and close, back and refresh icons taken from assets. Its
 * WebViewClient keeps http and https navigation inside the WebView and hands any other scheme to
 * the system as an intent. Each onCreate also increments a per-day display count, stored as
 * "date&count" under key_web_dialog_count in "conf". onCreate uses the views that initView
 * assigns, so initView must run first.
 */
package com.ralsania.dialog.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralsania.dialog.BaseDialog;
import com.ralsania.dialog.bean.dialog.WebFloatBean;
import com.ralsania.dialog.utils.SPUtils;
import com.ralsania.dialog.utils.ScreenUtils;
import com.ralsania.dialog.utils.WindowHelper;
import com.ralsania.dialog.utils.ToastUtil;
import com.ralsania.dialog.view.NetImageView;
import com.ralsania.dialog.view.RoundRelativeLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * webview推广悬浮窗dialog
 */
public class WebViewDialog extends BaseDialog {

    /**
     * Supplies the page URL used by the first load and by refresh, and the top image URL.
     */
    private WebFloatBean floatBean;

    public WebViewDialog(Context context, WebFloatBean floatBean) {
        super(context);
        this.floatBean = floatBean;
    }

    @Override
    public View getContentView() {

        // Same asset-layout inflation as the other dialogs: the parser is closed afterwards, and
        // the method returns null on IOException.
        String xmlPath = "res/layout/dialog_webview.xml";
        try (XmlResourceParser parser = context.getAssets().openXmlResourceParser(xmlPath)) {
            LayoutInflater inflater = LayoutInflater.from(context);

            return inflater.inflate(parser, null);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    String TAG = "WebViewDialog:";
    WebView webView;
    NetImageView top;
    ImageView close, ivBack, ivRefresh;
    RoundRelativeLayout container;

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted: " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);

            // 因为 url 可能为空
            try {
                // A non-empty URL that does not begin with http (https also begins with http) is
                // treated as an intent URI and not loaded in the WebView.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // The component and selector are cleared so the parsed intent resolves
                        // only through its action and data, and it starts in a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showCenter(context, "尚未安装此应用！");
                        // True is returned on failure too, so the WebView never tries to load the
                        // non-http URL; the toast tells the user the app is missing.
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A URL containing http is loaded by this same WebView, and returning true stops the
            // default handling.
            if (url.contains("http") || url.contains("https")) {
                view.loadUrl(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: " + url);
            super.onPageFinished(view, url);
        }
    };

    /**
     * Installed with no overrides, so the WebView uses default Chrome client behavior.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
    };

    public View.OnClickListener getOnCloseClickListener() {
        return onCloseClickListener;
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    @Override
    public void onFocused() {

    }

    @Override
    public void initView() {
        webView = findView("WebView_webView");
        top = findView("ImageView_top");
        close = findView("ImageView_close");
        ivBack = findView("ImageView_back");
        ivRefresh = findView("ImageView_refresh");
        container = findView("RoundRelativeLayout_container");
        // The 30 dp corner radius is converted to pixels for the current density.
        container.setRadius(WindowHelper.dip2px(context, 30.0F));

    }

    /**
     * Runs before dismiss when the close icon is tapped; null means it is skipped.
     */
    public View.OnClickListener onCloseClickListener;

    @Override
    public void onCreate() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        // A fixed 100 percent text zoom keeps page text from following the system font scale.
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);

        try {
            // Any exception from enabling JavaScript is rethrown unchecked, ending onCreate.
            settings.setJavaScriptEnabled(true); // 支持js
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // 允许http 和 https 混合使用
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The client must be set before loadUrl so the first page's redirects already go through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(floatBean.getCptzurl());

        top.setImageURL(floatBean.getCpPicurlC());
        // Icon bitmaps come from asset paths through assetBitmap.
        close.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui1/icon_web_close.png")));
        ivBack.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui1/icon_web_back.png")));
        ivRefresh.setBackground(new BitmapDrawable(assetBitmap("bqb/icon/ui1/icon_web_refresh.png")));

        // 点击关闭
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                }
                dismiss();
            }
        });

        // 点击刷新
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads the bean's original URL, not the page currently shown.
                webView.loadUrl(floatBean.getCptzurl());
            }
        });

        // 点击返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });

        // 更新今日展示次数
        {
            updateCount(context);
        }
    }

    /**
     * 今天的日期，格式 yyyy.MM.dd
     */
    private String getToday() {
        // A new formatter is made on each call and uses the default locale and time zone, so the
        // day boundary follows the device clock.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(new Date());
    }

    // 按日记录展示次数，格式 yyyy.MM.dd&次数
    private void updateCount(Context context) {
        try {
            // If the stored value is empty, has no single '&' separator, or carries a date other
            // than today, the count restarts at 1; otherwise it increments, so "D&3" with D as
            // today becomes "D&4".
            String count = SPUtils.getString(context, "conf", "key_web_dialog_count");
            String today = getToday();

            if (count.isEmpty()) {
                SPUtils.putString(context, "conf", "key_web_dialog_count", today + "&" + 1);
                return;
            }

            String[] split = count.split("&");
            if (split.length != 2) {
                SPUtils.putString(context, "conf", "key_web_dialog_count", today + "&" + 1);
                return;
            }

            if (!TextUtils.equals(split[0], today)) {
                // 日期不同，重新从 1 开始计数
                SPUtils.putString(context, "conf", "key_web_dialog_count", today + "&" + 1);
                return;
            }
            // A non-numeric count throws NumberFormatException, which is caught below, leaving the
            // stored value unchanged.
            int cur = Integer.parseInt(split[1]);
            Log.d("======", "updateCount: cur=" +cur);
            SPUtils.putString(context, "conf", "key_web_dialog_count", today + "&" + (++cur));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public Config config() {
        Config config = new Config();
        // Same dialog setup as the password dialog: no cancel, a shadowed background, centered.
        config.setCanCancelable(false);
        config.setHasBgShadow(true);
        config.setGravity(Gravity.CENTER);
        return config;
    }
}
