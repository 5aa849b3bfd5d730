package com.lanvezo.ott.devtool;

import com.lanvezo.ott.inside.devtool.LogcatService;

/**
 * Saves the kernel log (dmesg) into extra "save_path" and stops itself when the dump is written
 * (LogcatFragment's kernel button).
 */
public class KernelService extends LogcatService {
    static final String[] COMMAND = {"dmesg"};

    @Override
    protected String[] command() {
        return COMMAND;
    }
}
