package com.lanvezo.ott.launcher.fragment.view;

import java.util.List;

/**
 * Receives the message ticker lines.
 */
public interface MessageBinder {
    void bindMessages(List<String> messages);
}
