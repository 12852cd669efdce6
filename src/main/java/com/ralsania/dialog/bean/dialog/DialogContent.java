/*
 * Holds one dialog configuration parsed by fastjson: each @JSONField name ties a JSON key to a
 * field, and the getters and setters move the values in and out. Nested beans such as
 * SecondDialog, UpdateDialog, Task, UrlInfo and WebFloatBean carry their own parts, while the
 * switches, counts and strings sit here as plain values. No method checks or links fields, so a
 * key missing from the JSON leaves its field at the Java default: null for objects, 0 for ints and
 * false for booleans.
 */
package com.ralsania.dialog.bean.dialog;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class DialogContent {

    @JSONField(name = "btn1")
    private Btn1 btn1;
    @JSONField(name = "btn2")
    private Btn2 btn2;
    /**
     * shareTime and shareNum are plain ints, so an absent key reads back as 0 and cannot be told
     * apart from an explicit 0.
     */
    @JSONField(name = "shareTime")
    private int shareTime;
    @JSONField(name = "secondDialog")
    private SecondDialog secondDialog;
    @JSONField(name = "adJumpUrl")
    private String adJumpUrl;
    @JSONField(name = "adPhotoUrl")
    private String adPhotoUrl;
    @JSONField(name = "shareContent")
    private String shareContent;
    @JSONField(name = "warn")
    private String warn;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "packageCheck")
    private List<PackageCheckItem> packageCheck;
    @JSONField(name = "shareNum")
    private int shareNum;

    @JSONField(name = "updateDialog")
    private UpdateDialog updateDialog;
    /**
     * timerDialogSwitch and timerDialogTime come from separate keys and nothing here links them. A
     * time can therefore be stored while the switch is false, and the time defaults to 0 when its
     * key is absent.
     */
    @JSONField(name = "timerDialogSwitch")
    private boolean timerDialogSwitch;
    @JSONField(name = "timerDialogTime")
    private int timerDialogTime;
    @JSONField(name = "text")
    private BqbTxtInfo text;
    @JSONField(name = "url")
    private UrlInfo url;
    @JSONField(name = "app")
    private AppInfo app;
    @JSONField(name = "task")
    private Task task;

    /**
     * These three switches default to false when absent. They are stored apart from the
     * packageCheck, updateDialog and share values they sit beside, and no setter checks them
     * against each other.
     */
    @JSONField(name = "packageCheckSwitch")
    private boolean packageCheckSwitch;
    @JSONField(name = "updateDialogSwitch")
    private boolean updateDialogSwitch;
    @JSONField(name = "shareDialogSwitch")
    private boolean shareDialogSwitch;
    /**
     * advertisement and cpgg are package-private rather than private, so code in this package can
     * read or assign them without going through the accessors.
     */
    @JSONField(name = "advertisement")
    Advertisement advertisement;

    @JSONField(name = "cpgg")
    WebFloatBean cpgg;

    public WebFloatBean getCpgg() {
        return cpgg;
    }

    public void setCpgg(WebFloatBean cpgg) {
        this.cpgg = cpgg;
    }

    public boolean isPackageCheckSwitch() {
        return packageCheckSwitch;
    }

    public void setPackageCheckSwitch(boolean packageCheckSwitch) {
        this.packageCheckSwitch = packageCheckSwitch;
    }

    public boolean isUpdateDialogSwitch() {
        return updateDialogSwitch;
    }

    public void setUpdateDialogSwitch(boolean updateDialogSwitch) {
        this.updateDialogSwitch = updateDialogSwitch;
    }

    public boolean isShareDialogSwitch() {
        return shareDialogSwitch;
    }

    public void setShareDialogSwitch(boolean shareDialogSwitch) {
        this.shareDialogSwitch = shareDialogSwitch;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public AppInfo getApp() {
        return app;
    }

    public void setApp(AppInfo app) {
        this.app = app;
    }

    public UrlInfo getUrl() {
        return url;
    }

    public void setUrl(UrlInfo url) {
        this.url = url;
    }

    public BqbTxtInfo getText() {
        return text;
    }

    public void setText(BqbTxtInfo text) {
        this.text = text;
    }

    public void setTimerDialogTime(int timerDialogTime) {
        this.timerDialogTime = timerDialogTime;
    }

    public int getTimerDialogTime() {
        return timerDialogTime;
    }

    public void setTimerDialogSwitch(boolean timerDialogSwitch) {
        this.timerDialogSwitch = timerDialogSwitch;
    }

    public boolean isTimerDialogSwitch() {
        return timerDialogSwitch;
    }

    public void setUpdateDialog(UpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }

    public UpdateDialog getUpdateDialog() {
        return updateDialog;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setPackageCheck(List<PackageCheckItem> packageCheck) {
        this.packageCheck = packageCheck;
    }

    public List<PackageCheckItem> getPackageCheck() {
        return packageCheck;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }

    public String getWarn() {
        return warn;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setAdPhotoUrl(String adPhotoUrl) {
        this.adPhotoUrl = adPhotoUrl;
    }

    public String getAdPhotoUrl() {
        return adPhotoUrl;
    }

    public void setAdJumpUrl(String adJumpUrl) {
        this.adJumpUrl = adJumpUrl;
    }

    public String getAdJumpUrl() {
        return adJumpUrl;
    }

    public void setSecondDialog(SecondDialog secondDialog) {
        this.secondDialog = secondDialog;
    }

    public SecondDialog getSecondDialog() {
        return secondDialog;
    }

    public void setShareTime(int shareTime) {
        this.shareTime = shareTime;
    }

    public int getShareTime() {
        return shareTime;
    }

    public void setBtn2(Btn2 btn2) {
        this.btn2 = btn2;
    }

    public Btn2 getBtn2() {
        return btn2;
    }

    public void setBtn1(Btn1 btn1) {
        this.btn1 = btn1;
    }

    public Btn1 getBtn1() {
        return btn1;
    }

    /**
     * Builds a log string with each value in single quotes, and nested beans appear through their
     * own toString. Only timerDialogTime down to btn1 are listed, so text, url, app, task,
     * advertisement, cpgg and the packageCheck, update and share switches never appear in it.
     */
    @Override
    public String toString() {
        return
                "DialogContent{" +
                        "timerDialogTime = '" + timerDialogTime + '\'' +
                        ",timerDialogSwitch = '" + timerDialogSwitch + '\'' +
                        ",updateDialog = '" + updateDialog + '\'' +
                        ",shareNum = '" + shareNum + '\'' +
                        ",packageCheck = '" + packageCheck + '\'' +
                        ",content = '" + content + '\'' +
                        ",warn = '" + warn + '\'' +
                        ",shareContent = '" + shareContent + '\'' +
                        ",adPhotoUrl = '" + adPhotoUrl + '\'' +
                        ",adJumpUrl = '" + adJumpUrl + '\'' +
                        ",secondDialog = '" + secondDialog + '\'' +
                        ",shareTime = '" + shareTime + '\'' +
                        ",btn2 = '" + btn2 + '\'' +
                        ",btn1 = '" + btn1 + '\'' +
                        "}";
    }
}
