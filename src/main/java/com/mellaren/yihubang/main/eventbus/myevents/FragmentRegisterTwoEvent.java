/*
 * Event that carries one message string, set only through the constructor.
 */
package com.mellaren.yihubang.main.eventbus.myevents;

public class FragmentRegisterTwoEvent {
    public FragmentRegisterTwoEvent(String msg) {
        this.msg = msg;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }
}
