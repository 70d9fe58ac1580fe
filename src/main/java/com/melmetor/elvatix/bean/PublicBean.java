/*
 * A Serializable holder for an int itemType and a string array, so it can travel in an Intent or
 * Bundle extra. The array is stored and returned as the same reference.
 */
package com.melmetor.elvatix.bean;

import java.io.Serializable;

/**
 * 页面间传递的参数，par 为 {标题, 地址}
 */
public class PublicBean<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private int itemType;
    private String[] par;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String[] getPar() {
        return par;
    }

    public void setPar(String[] par) {
        this.par = par;
    }
}
