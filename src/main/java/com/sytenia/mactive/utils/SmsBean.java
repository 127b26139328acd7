package com.sytenia.mactive.utils;

/** One text message read from the inbox. */
public class SmsBean {
    private final String number;
    private final String body;
    private final String date;

    public SmsBean(String number, String body, String date) {
        this.number = number;
        this.body = body;
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    /** The message text. */
    public String getContext() {
        return body;
    }
}
