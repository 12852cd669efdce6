package com.ralsania.dialog.bean.dialog;

/**
 * The share dialog's second button, under the "btn2" key.
 */
public class Btn2 extends Btn {
}
