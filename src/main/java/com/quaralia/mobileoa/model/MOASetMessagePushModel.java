/*
 * Holds four push-notification switches. Each is a public boolean with an is/set pair that reads
 * and writes the field directly.
 */
package com.quaralia.mobileoa.model;

/**
 * 设置页消息推送 状态Model
 */
public class MOASetMessagePushModel {
    /**
     * The four fields are public and also reachable through the accessors below, so either route
     * changes the same value. All of them default to false.
     */
    public boolean notifhyEnable;
    public boolean soundEnable;
    public boolean vibaEnable;
    public boolean microBackEnable;

    public boolean isMicroBackEnable() {
        return microBackEnable;
    }

    public void setMicroBackEnable(boolean microBackEnable) {
        this.microBackEnable = microBackEnable;
    }

    public boolean isNotifhyEnable() {
        return notifhyEnable;
    }

    public void setNotifhyEnable(boolean notifhyEnable) {
        this.notifhyEnable = notifhyEnable;
    }

    public boolean isSoundEnable() {
        return soundEnable;
    }

    public void setSoundEnable(boolean soundEnable) {
        this.soundEnable = soundEnable;
    }

    public boolean isVibaEnable() {
        return vibaEnable;
    }

    public void setVibaEnable(boolean vibaEnable) {
        this.vibaEnable = vibaEnable;
    }

}
