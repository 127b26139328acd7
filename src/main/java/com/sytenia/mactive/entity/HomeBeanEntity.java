package com.sytenia.mactive.entity;

/**
 * One card of the Today page: its type ("Ui_PageData_Heartrate", ...), its data and its place.
 */
public class HomeBeanEntity<T> {
    private String type;
    private T data;
    private int index;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
