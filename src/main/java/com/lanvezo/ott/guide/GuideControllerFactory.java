package com.lanvezo.ott.guide;

import com.lanvezo.ott.guide.controller.GuideStateController;
import com.lanvezo.ott.guide.controller.IGuideController;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.guide.state.b2b.OperLoginState;
import com.lanvezo.ott.guide.state.b2b.OperOpenState;
import com.lanvezo.ott.guide.state.b2c.LoginState;
import com.lanvezo.ott.guide.state.b2c.OpenState;

/**
 * Makes the guide's controller and its open/login states: operator (b2b) and OSS (b2c).
 */
public enum GuideControllerFactory {
    INSTANCE;

    public IGuideController getGuideController() {
        return new GuideStateController();
    }

    public IGuideState getOperOpenState() {
        return new OperOpenState();
    }

    public IGuideState getOpenState() {
        return new OpenState();
    }

    public IGuideState getOperLoginState() {
        return new OperLoginState();
    }

    public IGuideState getLoginState() {
        return new LoginState();
    }
}
