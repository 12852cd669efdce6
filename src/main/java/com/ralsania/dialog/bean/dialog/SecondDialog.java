/*
 * Holds the content text and the Btn for DialogContent's secondDialog key. fastjson fills both by
 * key name, and toString, the only method with logic, nests the Btn's own string.
 */
package com.ralsania.dialog.bean.dialog;

import com.alibaba.fastjson.annotation.JSONField;

public class SecondDialog {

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
                "SecondDialog{" +
                        "btn = '" + btn + '\'' +
                        ",content = '" + content + '\'' +
                        "}";
    }
}
