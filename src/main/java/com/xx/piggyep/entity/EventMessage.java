package com.xx.piggyep.entity;

/**
 * Posted on EventBus to make the order lists reload; remove marks a removed order.
 */
public class EventMessage {
    private int code;
    private boolean remove;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }
}
