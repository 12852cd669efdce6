/*
 * Mirrors SecondDialog field for field, a Btn and a content string, but is bound to
 * DialogContent's updateDialog key. That key sits beside the separate updateDialogSwitch flag, and
 * nothing here reads that flag.
 */
package com.ralsania.dialog.bean.dialog;

import com.alibaba.fastjson.annotation.JSONField;

public class UpdateDialog {
    @JSONField(name = "btn")
    private Btn btn;
    @JSONField(name = "content")
    private String content;

    public void setBtn(Btn btn) {
        this.btn = btn;
    }

    public Btn getBtn() {
        return btn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return
                "UpdateDialog{" +
                        "btn = '" + btn + '\'' +
                        ",content = '" + content + '\'' +
                        "}";
    }
}
