/*
 * Holds one fastjson-parsed text entry with an enabled flag, a condition code and a list of
 * PackInfo conditions. isCurrentEnable decides whether the entry applies on this device. A
 * condition of 0 means it always applies; any other value hands the list to YinliuUtils.checkPack.
 */
package com.ralsania.dialog.bean.dialog;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralsania.dialog.utils.YinliuUtils;

import java.util.ArrayList;

public class AppInfo {
    @JSONField(name = "enabled")
    private boolean enabled;

    @JSONField(name = "condition")
    private int condition;

    @JSONField(name = "conditionData")
    private ArrayList<PackInfo> conditionData;

    @JSONField(name = "text")
    private String text;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public ArrayList<PackInfo> getConditionData() {
        return conditionData;
    }

    public void setConditionData(ArrayList<PackInfo> conditionData) {
        this.conditionData = conditionData;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The result does not read enabled, so callers need to test both. With condition 0, checkPack
     * is never called and a null conditionData does no harm. With condition 2, for example, the
     * result is whatever checkPack returns for the list.
     */
    public Boolean isCurrentEnable(Context context) {
        return condition == 0 || YinliuUtils.checkPack(context, conditionData);
    }
}
