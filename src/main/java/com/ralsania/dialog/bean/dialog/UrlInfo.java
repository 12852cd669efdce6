/*
 * Pairs a text string and an enabled flag with the same condition and conditionData check as Task.
 * isCurrentEnable resolves that check in the same way.
 */
package com.ralsania.dialog.bean.dialog;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralsania.dialog.utils.YinliuUtils;

import java.util.ArrayList;

public class UrlInfo {
    @JSONField(name = "text")
    private String text;
    @JSONField(name = "enabled")
    private boolean enabled;

    @JSONField(name = "condition")
    private int condition;//开关条件：0 一直有效，其他值按 conditionData 包名列表判断

    @JSONField(name = "conditionData")
    private ArrayList<PackInfo> conditionData;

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
     * Condition 0 short-circuits to true without using the Context. Any other value, for example
     * 3, hands the Context and conditionData to YinliuUtils.checkPack and returns its answer. The
     * enabled flag is never read here, so callers check it separately.
     */
    public Boolean isCurrentEnable(Context context) {
        if (condition == 0) {
            return true;
        } else {
            return YinliuUtils.checkPack(context, conditionData);
        }
    }
}
