/*
 * Carries one advertisement entry parsed by fastjson. It holds picurl, tzurl and content text plus
 * an enabled flag, each bound to the JSON key of the same name. When a key is absent, the strings
 * stay null and enabled stays false.
 */
package com.ralsania.dialog.bean.dialog;

import com.alibaba.fastjson.annotation.JSONField;

public class Advertisement {

    @JSONField(name = "picurl")
    String picurl;
    @JSONField(name = "tzurl")
    String tzurl;
    @JSONField(name = "content")
    String content;
    @JSONField(name = "enabled")
    boolean enabled;

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getTzurl() {
        return tzurl;
    }

    public void setTzurl(String tzurl) {
        this.tzurl = tzurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
