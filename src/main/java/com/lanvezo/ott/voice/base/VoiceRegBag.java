package com.lanvezo.ott.voice.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The commands a tag registers with the voice host: command key -> the words that say it. The host answers
 * with the key of the command it heard.
 */
public class VoiceRegBag {
    private final HashMap<String, List<String>> mCommands = new HashMap<>();

    /** One command: its key and the words that say it (the key itself when no word is given). */
    public VoiceRegBag(String command, String... words) {
        List<String> list = new ArrayList<>();
        if (words == null || words.length == 0) {
            list.add(command);
        } else {
            list.addAll(Arrays.asList(words));
        }
        mCommands.put(command, list);
    }

    public HashMap<String, List<String>> getCommands() {
        return mCommands;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VoiceRegBag && mCommands.equals(((VoiceRegBag) o).mCommands);
    }

    @Override
    public int hashCode() {
        return mCommands.hashCode();
    }
}
