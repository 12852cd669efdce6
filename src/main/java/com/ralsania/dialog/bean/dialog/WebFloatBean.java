/*
 * Holds the settings bound to DialogContent's cpgg key: an enabled flag, a cpnum string, the
 * cpPicurlA, cpPicurlB and cpPicurlC strings, and a cptzurl string. No field carries @JSONField,
 * so fastjson matches JSON keys through the getter and setter names. Renaming an accessor would
 * change the key it reads.
 */
package com.ralsania.dialog.bean.dialog;

public class WebFloatBean {
    /**
     * The fields are package-private, so code in this package can assign them directly without the
     * setters.
     */
    boolean enabled;
    String cpnum;
    String cpPicurlA;
    String cpPicurlB;
    String cpPicurlC;
    String cptzurl;


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCpnum() {
        return cpnum;
    }

    public void setCpnum(String cpnum) {
        this.cpnum = cpnum;
    }

    public String getCpPicurlA() {
        return cpPicurlA;
    }

    public void setCpPicurlA(String cpPicurlA) {
        this.cpPicurlA = cpPicurlA;
    }

    public String getCpPicurlB() {
        return cpPicurlB;
    }

    public void setCpPicurlB(String cpPicurlB) {
        this.cpPicurlB = cpPicurlB;
    }

    public String getCpPicurlC() {
        return cpPicurlC;
    }

    public void setCpPicurlC(String cpPicurlC) {
        this.cpPicurlC = cpPicurlC;
    }

    public String getCptzurl() {
        return cptzurl;
    }

    public void setCptzurl(String cptzurl) {
        this.cptzurl = cptzurl;
    }

    /**
     * Unlike the other beans, this prints enabled unquoted and separates values with ", ".
     */
    @Override
    public String toString() {
        return "WebFloatBean{" +
                "enabled=" + enabled +
                ", cpnum='" + cpnum + '\'' +
                ", cpPicurlA='" + cpPicurlA + '\'' +
                ", cpPicurlB='" + cpPicurlB + '\'' +
                ", cpPicurlC='" + cpPicurlC + '\'' +
                ", cptzurl='" + cptzurl + '\'' +
                '}';
    }
}
