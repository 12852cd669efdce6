/*
 * Fetches a remote dialog configuration and a server domain with HTTP POST calls on background
 * threads, and posts usage stats. getDomain asks the fixed server from ServerUtils.getRawServerUrl
 * and stores the returned domain and default user tag in AppCache. getDialogConfig, postStats and
 * retryGetDomain build their URLs from that cached domain, so getDomain is expected to finish
 * first. Request parameters come from the JSON asset bqb_config.cfg through configHttpParam. A
 * result code of 1 means success, 161 ends the process, and for the config call any other code
 * leads to one retry that prefers the cached user tag.
 */
package com.ralsania.dialog.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.ralsania.dialog.bean.DialogConfig;
import com.ralsania.dialog.cache.AppCache;

import java.util.HashMap;
import java.util.Map;

public class Request {
    static {
        SerializeConfig globalInstance = SerializeConfig.globalInstance;
    }

    /**
     * Runs one attempt on a new thread, so it returns at once. The listener is called on the
     * activity's UI thread, or from the retry this method may start.
     */
    public static void getDialogConfig(Activity activity, RequestResultListener listener) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // The first attempt passes false, so the userTag from the asset file is used
                    // whenever it is non-empty.
                    Map<String, String> params = configHttpParam(activity,false);
                    params.put("softwareName", AppUtil.getAppName(activity));
                    params.put("packName", AppUtil.getPackageName(activity));


                    String result = HttpUtils.submitPostData(ServerUtils.getServerUrl(activity) + "dialogConfig/detail", params, "UTF-8");
                    // A response that is not JSON, or a null result that leaves resultJson null,
                    // throws inside the try and ends in onFailure.
                    JSONObject resultJson = JSON.parseObject(result);
                    if (resultJson.getIntValue("result") == 1) {
                        JSONObject data = resultJson.getJSONObject("data");
                        DialogConfig dialogConfig = JSON.parseObject(data.toJSONString(), DialogConfig.class);
                        // Posted to the UI thread so the listener can touch views directly.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(dialogConfig);
                            }
                        });
                    } else {
                        // Code 161 ends the whole process with System.exit(0), and the listener is
                        // never called.
                        if(resultJson.getIntValue("result") == 161){
                            System.exit(0);
                        }else{
                            // Any other code starts one retry on a further thread; this thread
                            // then ends without calling the listener, so the retry reports the
                            // outcome.
                            retryGetDialogConfig(activity, listener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });

                }

            }

        }.start();
    }

    /**
     * Same request as getDialogConfig, but passes true so the userTag comes from AppCache. A bad
     * result code throws into the catch and reports onFailure instead of retrying again, so there
     * is at most one retry per call.
     */
    public static void retryGetDialogConfig(Activity activity, RequestResultListener listener){

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    Map<String, String> params = configHttpParam(activity, true);
                    params.put("softwareName", AppUtil.getAppName(activity));
                    params.put("packName", AppUtil.getPackageName(activity));


                    String result = HttpUtils.submitPostData(ServerUtils.getServerUrl(activity) + "dialogConfig/detail", params, "UTF-8");
                    JSONObject resultJson = JSON.parseObject(result);
                    if (resultJson.getIntValue("result") == 1) {
                        JSONObject data = resultJson.getJSONObject("data");
                        final DialogConfig dialogConfig = JSON.parseObject(data.toJSONString(), DialogConfig.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(dialogConfig);
                            }
                        });
                    } else {
                        if(resultJson.getIntValue("result") == 161){
                            System.exit(0);
                        }else{
                            throw new RuntimeException("failed to get dialog config");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });

                }


            }
        }.start();
    }


    /**
     * Builds the POST parameters from the asset JSON. userAppTag and globalAppTag are added only
     * when non-empty, and userTag is always added. Example: with asset {"userTag":"a"}, false
     * gives userTag "a", and true gives the tag cached by getDomain.
     */
    public static Map<String, String> configHttpParam(Context context,boolean isUseCacheTag) {

        Map<String, String> param = new HashMap<>();

        String assetJsonStr = FileUtils.readAssetsTxt(context, "bqb_config.cfg");
        // If the asset text does not parse to an object, all three tags stay empty, so the map
        // holds only the cached userTag.
        JSONObject assetJson = JSON.parseObject(assetJsonStr);
        String userTag = "";
        String userAppTag = "";
        String globalAppTag = "";
        if (assetJson != null) {
            userTag = assetJson.getString("userTag");
            userAppTag = assetJson.getString("userAppTag");
            globalAppTag = assetJson.getString("globalAppTag");
        }
        if (!TextUtils.isEmpty(userAppTag)) {
            param.put("userAppTag", userAppTag);
        }
        if (!TextUtils.isEmpty(globalAppTag)) {
            param.put("globalAppTag", globalAppTag);
        }
        // When isUseCacheTag is true, or the asset tag is empty, the cached tag from getDomain is
        // used instead.
        if (!isUseCacheTag && !TextUtils.isEmpty(userTag)) {
            param.put("userTag", userTag);
        } else {
            param.put("userTag", AppCache.getUserTag(context));
        }
        return param;
    }

    /**
     * Reports an event of the given integer type on a new thread, and nothing is returned to the
     * caller. Unlike configHttpParam, both tags are put even when they are empty.
     */
    public static void postStats(final Context context,final int type) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {

                    String assetJsonStr = FileUtils.readAssetsTxt(context, "bqb_config.cfg");
                    JSONObject assetJson = JSON.parseObject(assetJsonStr);
                    Map<String, String> params = new HashMap<>();
                    String userAppTag = "";
                    String globalAppTag = "";
                    if (assetJson != null) {
                        userAppTag = assetJson.getString("userAppTag");
                        globalAppTag = assetJson.getString("globalAppTag");
                    }
                    params.put("globalAppTag", globalAppTag);
                    params.put("userAppTag", userAppTag);
                    params.put("type",String.valueOf(type));


                    String result = HttpUtils.submitPostData(ServerUtils.getServerUrl(context) + "software/stats/updateStats", params, "UTF-8");
                    JSONObject resultJson = JSON.parseObject(result);
                    // Any code other than 1 and 161 throws and is only printed by the catch below.
                    if (resultJson.getIntValue("result") != 1) {
                        if(resultJson.getIntValue("result") == 161){
                            System.exit(0);
                        }else{
                            throw new RuntimeException("failed to get dialog config");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.start();
    }

    /**
     * Callbacks for getDialogConfig and retryGetDialogConfig, run on the activity's UI thread. At
     * most one of them is called per request chain.
     */
    public interface RequestResultListener {
        void onSuccess(DialogConfig dialogConfig);
        void onFailure();
    }

    /**
     * Asks the raw server URL rather than the cached domain, because the domain is not known yet.
     * Unlike the config calls, the listener runs on this worker thread and not on the UI thread.
     */
    public static void getDomain(final Context context,final RequestDomainResultListener listener) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    Map<String, String> params = new HashMap<>();


                    String result = HttpUtils.submitPostData(ServerUtils.getRawServerUrl() + "dialogConfig/domain", params, "UTF-8");
                    LogUtil.d("getDomain result:"+result);
                    JSONObject resultJson = JSON.parseObject(result);
                    if (resultJson.getIntValue("result") == 1) {

                        JSONObject data = resultJson.getJSONObject("data");
                        String value = data.getString("domain");
                        // The "domain" field of data holds a JSON string, which is parsed a second
                        // time to get the domain and userTag.
                        JSONObject jsonObject = JSON.parseObject(value);
                        String domain = jsonObject.getString("domain");
                        String defaultUserTag = jsonObject.getString("userTag");
                        // These cached values are read later by ServerUtils.getServerUrl and by
                        // configHttpParam.
                        AppCache.setDialogDomain(context, domain);
                        AppCache.setUserTag(context, defaultUserTag);
                        listener.onSuccess();
                    } else {
                        // On a bad code the fallback domain "dialog.example" is cached, so
                        // getServerUrl still yields a URL; the user tag is left unchanged.
                        AppCache.setDialogDomain(context, "dialog.example");
                        listener.onFailure();
                    }
                } catch (Exception e) {
                    LogUtil.d("getDomain faile:"+e.getMessage());
                    e.printStackTrace();
                    AppCache.setDialogDomain(context, "dialog.example");
                    listener.onFailure();
                }
            }

        }.start();
    }

    /**
     * Same as getDomain but sends the request to the currently cached domain. After a failed
     * getDomain, that is the fallback domain.
     */
    public static void retryGetDomain(final Context context,final RequestDomainResultListener listener){
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    Map<String, String> params = new HashMap<>();

                    String result = HttpUtils.submitPostData(ServerUtils.getServerUrl(context) + "dialogConfig/domain", params, "UTF-8");
                    JSONObject resultJson = JSON.parseObject(result);
                    if (resultJson.getIntValue("result") == 1) {
                        JSONObject data = resultJson.getJSONObject("data");
                        String value = data.getString("domain");
                        JSONObject jsonObject = JSON.parseObject(value);
                        String domain = jsonObject.getString("domain");
                        String defaultUserTag = jsonObject.getString("userTag");
                        AppCache.setDialogDomain(context, domain);
                        AppCache.setUserTag(context, defaultUserTag);
                        listener.onSuccess();
                    } else {
                        AppCache.setDialogDomain(context, "dialog.example");
                        listener.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCache.setDialogDomain(context, "dialog.example");
                    listener.onFailure();
                }

            }
        }.start();

    }

    /**
     * Callbacks for getDomain and retryGetDomain, called on the worker thread.
     */
    public interface RequestDomainResultListener {
        void onSuccess();
        void onFailure();
    }
}
