package com.lanvezo.ott.plugin.ui;

/** A view that shows a plugin's install state and progress. */
public interface UiStateChangeable {
    void setUiState(int state);

    int getUiState();

    void setProgress(int progress);
}
