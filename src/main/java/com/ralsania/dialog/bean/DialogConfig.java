/*
 * Holds the dialog configuration that fastjson reads from the server's JSON. Each field is bound
 * to a key of the same name through @JSONField, so renaming a Java field keeps the mapping but
 * changing a name value breaks it. Starter passes the parsed object to WindowHelper and
 * DialogManager. The nested DialogContent carries what the dialog shows, and the boolean switches
 * carry on/off flags. toString lists most scalar fields in a fixed order, each value in single
 * quotes.
 */
package com.ralsania.dialog.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralsania.dialog.bean.dialog.DialogContent;

public class DialogConfig {

    /**
     * Keys missing from the JSON leave primitives at their Java defaults: 0 for ints, false for
     * booleans, 0 for longs.
     */
    @JSONField(name = "uid")
    private int uid;
    @JSONField(name = "dialogUIMode")
    private int dialogUIMode;
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "dialogSwitch")
    private boolean dialogSwitch;
    /**
     * createTime is kept as the raw string from the JSON. It is not parsed into createTimeLong;
     * the two come from separate keys.
     */
    @JSONField(name = "createTime")
    private String createTime;
    /**
     * Null when the JSON has no dialogContent key, so callers must check before reading nested
     * fields.
     */
    @JSONField(name = "dialogContent")
    private DialogContent dialogContent;
    @JSONField(name = "createTimeLong")
    private long createTimeLong;
    @JSONField(name = "secondDialogSwitch")
    private boolean secondDialogSwitch;
    @JSONField(name = "timerDialogSwitch")
    private boolean timerDialogSwitch;
    /**
     * This switch has a getter and setter like the others, and it is read and written the same
     * way.
     */
    @JSONField(name = "updateDialogSwitch")
    private boolean updateDialogSwitch;


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDialogUIMode() {
        return dialogUIMode;
    }

    public void setDialogUIMode(int dialogUIMode) {
        this.dialogUIMode = dialogUIMode;
    }

    public DialogContent getDialogContent() {
        return dialogContent;
    }

    public void setDialogContent(DialogContent dialogContent) {
        this.dialogContent = dialogContent;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public boolean isDialogSwitch() {
        return dialogSwitch;
    }

    public void setDialogSwitch(boolean dialogSwitch) {
        this.dialogSwitch = dialogSwitch;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isTimerDialogSwitch() {
        return timerDialogSwitch;
    }

    public void setTimerDialogSwitch(boolean timerDialogSwitch) {
        this.timerDialogSwitch = timerDialogSwitch;
    }

    public boolean isSecondDialogSwitch() {
        return secondDialogSwitch;
    }

    public void setSecondDialogSwitch(boolean secondDialogSwitch) {
        this.secondDialogSwitch = secondDialogSwitch;
    }

    public boolean isUpdateDialogSwitch() {
        return updateDialogSwitch;
    }

    public void setUpdateDialogSwitch(boolean updateDialogSwitch) {
        this.updateDialogSwitch = updateDialogSwitch;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // The output is built from eight fields, for example uid = '3',dialogUIMode = '1' and so
        // on, each wrapped in single quotes.
        return "DialogConfig{" +
                "uid = '" + uid + '\'' +
                ",dialogUIMode = '" + dialogUIMode + '\'' +
                ",createTimeLong = '" + createTimeLong + '\'' +
                ",dialogSwitch = '" + dialogSwitch + '\'' +
                ",createTime = '" + createTime + '\'' +
                ",timerDialogSwitch = '" + timerDialogSwitch + '\'' +
                ",secondDialogSwitch = '" + secondDialogSwitch + '\'' +
                ",id = '" + id + '\'' +
                "}";
    }
}
