package com.lanvezo.widget.cell;

/**
 * A cell that shows a live channel: it tells its channel code and can re-request the channel's
 * current program.
 */
public interface ChannelView {
    String getChannelCode();

    void notifyProgramChanged();
}
