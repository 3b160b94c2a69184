package com.xx.piggyep.entity;

/**
 * The common part of every server reply: code 20010 with success 1 is success, 40013 means the
 * session is gone.
 */
public class Result {
    private int code;
    private int success;
    private String message;

    public int getCode() {
        return code;
    }

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
