package com.ralsania.dialog.bean.dialog;

/**
 * The share dialog's first button, under the "btn1" key.
 */
public class Btn1 extends Btn {
}
