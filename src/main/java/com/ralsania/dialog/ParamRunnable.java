/*
 * Callback interface whose run method receives one argument of type T.
 */
package com.ralsania.dialog;

public interface ParamRunnable<T>{
     public void run(T t);
}
