/*
 * Mirrors AppInfo field for field. It is a fastjson-parsed text entry with enabled, condition, a
 * PackInfo list and text. isCurrentEnable returns true for condition 0, and otherwise delegates to
 * YinliuUtils.checkPack on the list.
 */
package com.ralsania.dialog.bean.dialog;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralsania.dialog.utils.YinliuUtils;

import java.util.ArrayList;

public class BqbTxtInfo {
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
     * The enabled flag is ignored here. A non-zero condition, say 1, makes the answer depend
     * entirely on checkPack(context, conditionData), which also receives the list when it is null.
     */
    public Boolean isCurrentEnable(Context context) {
        return condition == 0 || YinliuUtils.checkPack(context, conditionData);
    }
}
