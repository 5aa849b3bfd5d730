package com.lanvezo.baseplayer.manager;

/**
 * A state change as broadcast by PlayerStateMachine: the new state and what it is entered with
 * (an error state gets int[]{what, extra}; most states get null).
 */
public class PlayerStateAndParams {
    private final PlayerState mPlayerState;
    private final Object mParams;

    public PlayerStateAndParams(PlayerState playerState, Object params) {
        mPlayerState = playerState;
        mParams = params;
    }

    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    public Object getParams() {
        return mParams;
    }
}
