/*
 * Callback contract through which an implementer receives one int value.
 */
package com.prinono.pyhstudent.fragment;

/**
 * 自定义馈送器
 */
public interface FragmentCallBack {
    public void callbackFun(int msg);
}
