/*
 * Picks the guide's next state from the current state's constant. INIT goes to operator opening or
 * plain opening, and OPEN goes to operator login or plain login, depending on OemUtils flags. Each
 * operator step then leads to its plain counterpart. After that, LOGIN goes to a new UpgradeState
 * and UPGRADE to a new GuideDoneState. Open and login states come from GuideControllerFactory.
 */
package com.lanvezo.ott.guide.controller;

import com.lanvezo.ott.guide.GuideControllerFactory;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.state.GuideDoneState;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.guide.state.b2c.UpgradeState;
import com.lanvezo.ott.utils.OemUtils;

public class GuideStateController implements IGuideController {
    @Override
    public IGuideState getNextState(IGuideState currentGuideState) {
        IGuideState nextState = null;
        GuideStateConstant guideStateConstant = currentGuideState.getGuideStateConstant();
        switch (guideStateConstant) {
            case INIT:
                // 运营商环境，先运营商开户
                if (OemUtils.isNeedOperOpen()) {
                    nextState = GuideControllerFactory.INSTANCE.getOperOpenState();
                } else {
                    nextState = GuideControllerFactory.INSTANCE.getOpenState();
                }
                break;
            case OPER_OPEN:
                nextState = GuideControllerFactory.INSTANCE.getOpenState();
                break;
            case OPEN:
                // 运营商环境，先运营商登录
                if (OemUtils.isNeedOperLogin()) {
                    nextState = GuideControllerFactory.INSTANCE.getOperLoginState();
                } else {
                    nextState = GuideControllerFactory.INSTANCE.getLoginState();
                }
                break;
            case OPER_LOGIN:
                nextState = GuideControllerFactory.INSTANCE.getLoginState();
                break;
            case LOGIN:
                nextState = new UpgradeState();
                break;
            case UPGRADE:
                nextState = new GuideDoneState();
                break;
            // Any other constant, including the done state, returns null, so there is no state
            // after UPGRADE's successor.
            default:
                break;
        }

        return nextState;
    }
}
