package com.lanvezo.ott.mediaplayer.listener;

/** Told when the last clip has played to its end. */
public interface ICompletionListener {
    void onCompletion();
}
