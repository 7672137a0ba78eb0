package com.jy.satellite.weather.bean;

/**
 * EventBus message: code carries a cityId (or a marker such as 999/-1), login names the event.
 * Kotlin callers read it both as getLogin() and as .login, so it stays a Java bean.
 */
public class MessageEvent {
    private final int code;
    private final String login;

    public MessageEvent(int code, String login) {
        this.code = code;
        this.login = login;
    }

    public int getCode() { return code; }

    public String getLogin() { return login; }
}
