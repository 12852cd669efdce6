/*
 * Holds one task entry: a URL, a tip and a passwd string plus an enabled flag. It also carries a
 * condition and a conditionData list, from which isCurrentEnable decides whether the task applies
 * for a given Context.
 */
package com.ralsania.dialog.bean.dialog;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralsania.dialog.utils.YinliuUtils;

import java.util.ArrayList;

public class Task {
    @JSONField(name = "enabled")
    private boolean enabled;
    @JSONField(name = "taskUrl")
    private String taskUrl;
    @JSONField(name = "taskTip")
    private String taskTip;

    /**
     * Any non-zero value, negatives included, takes the checkPack path. No value other than 0 is
     * singled out.
     */
    @JSONField(name = "condition")
    private int condition;//开关条件：0 一直有效，其他值按 conditionData 包名列表判断

    @JSONField(name = "conditionData")
    private ArrayList<PackInfo> conditionData;
    @JSONField(name = "taskPasswd")
    private String taskPasswd;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTaskTip() {
        return taskTip;
    }

    public void setTaskTip(String taskTip) {
        this.taskTip = taskTip;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public void setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
    }

    public String getTaskPasswd() {
        return taskPasswd;
    }

    public void setTaskPasswd(String taskPasswd) {
        this.taskPasswd = taskPasswd;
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


    /**
     * Returns a boxed Boolean chosen by condition alone. Condition 0 gives true without reading
     * conditionData or the Context. Any other value, for example condition 1, returns whatever
     * YinliuUtils.checkPack gives for conditionData. The enabled flag is not consulted here, so
     * callers read isEnabled on their own.
     */
    public Boolean isCurrentEnable(Context context) {
        if (condition == 0) {
            return true;
        } else {
            return YinliuUtils.checkPack(context, conditionData);
        }
    }
}
