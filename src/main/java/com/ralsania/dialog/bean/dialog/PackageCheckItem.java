/*
 * Describes one entry of DialogContent's packageCheck list: a package name, a tip string and a
 * download address. fastjson binds each of them to the JSON key of the same name, and a missing
 * key leaves that field null.
 */
package com.ralsania.dialog.bean.dialog;

import com.alibaba.fastjson.annotation.JSONField;

public class PackageCheckItem {

    @JSONField(name = "downloadUrl")
    private String downloadUrl;//下载地址
    @JSONField(name = "tip")
    private String tip;
    @JSONField(name = "packageName")
    private String packageName;//包名

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Quotes every value in the log text, so a null field shows as 'null' between the quotes.
     */
    @Override
    public String toString() {
        return
                "PackageCheckItem{" +
                        "downloadUrl = '" + downloadUrl + '\'' +
                        ",tip = '" + tip + '\'' +
                        ",packageName = '" + packageName + '\'' +
                        "}";
    }
}
