/*
 * Carries one brf and packName pair that fastjson reads from each conditionData entry, which Task
 * and UrlInfo pass to YinliuUtils.checkPack.
 */
package com.ralsania.dialog.bean.dialog;

import com.alibaba.fastjson.annotation.JSONField;

public class PackInfo {
    @JSONField(name = "brf")
    private String brf;
    @JSONField(name = "packName")
    private String packName;

    public String getBrf() {
        return brf;
    }

    public void setBrf(String brf) {
        this.brf = brf;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }


}
