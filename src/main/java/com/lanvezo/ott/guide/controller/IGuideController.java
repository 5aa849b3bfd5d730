package com.lanvezo.ott.guide.controller;

import com.lanvezo.ott.guide.state.IGuideState;

/**
 * Chooses the state after the current one (null after the last).
 */
public interface IGuideController {
    IGuideState getNextState(IGuideState currentGuideState);
}
