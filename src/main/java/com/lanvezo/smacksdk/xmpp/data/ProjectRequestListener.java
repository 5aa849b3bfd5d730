package com.lanvezo.smacksdk.xmpp.data;

/**
 * Told when a bound phone asks the box to play a program.
 */
public interface ProjectRequestListener {
    void onProjectRequestComing(UserInfo userInfo, ProgramInfo programInfo);
}
