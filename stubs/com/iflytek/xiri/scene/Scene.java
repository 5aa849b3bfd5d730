/*
 * Stand-in for the iFlytek Xiri voice host's Scene (not served). The real host keeps the scene that is in front
 * and calls it when the user speaks; here the scenes are kept in a list that the start command (playing the
 * host's part) reads.
 */
package com.iflytek.xiri.scene;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scene {
    private static final List<ISceneListener> ACTIVE = new CopyOnWriteArrayList<>();
    private ISceneListener listener;

    public Scene(Context context) {
    }

    public void init(ISceneListener listener) {
        this.listener = listener;
        ACTIVE.add(listener);
    }

    public void release() {
        ACTIVE.remove(listener);
    }

    /** The scene the host talks to: the one initialised last and not released yet. */
    public static ISceneListener current() {
        return ACTIVE.isEmpty() ? null : ACTIVE.get(ACTIVE.size() - 1);
    }
}
