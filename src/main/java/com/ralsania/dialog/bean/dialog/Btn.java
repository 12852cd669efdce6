/*
 * Plain fastjson bean. The JSONField annotations tie the fields to the JSON keys "name", "value"
 * and "enabled", so renaming a field does not change the JSON it reads. toString prints all three
 * fields and quotes even the boolean.
 */
package com.ralsania.dialog.bean.dialog;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A configured button: its label, its link or QQ group key, and whether it shows.
 */
public class Btn {
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "value")
    private String value;
    /**
     * A missing "enabled" key leaves the Java default false, so a button is enabled only when the
     * JSON says so.
     */
    @JSONField(name = "enabled")
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return
                "Btn{" +
                        "name = '" + name + '\'' +
                        ",value = '" + value + '\'' +
                        ",enabled = '" + enabled + '\'' +
                        "}";
    }
}
