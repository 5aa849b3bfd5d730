/*
 * Stand-in for the iFlytek Xiri voice host's Scene (not served). The real host keeps the scene that is in front
 * and calls it when the user speaks; here the scenes are kept in a list that the start command (playing the
 * host's part) reads, and say() does what the host does with a phrase.
 */
package com.iflytek.xiri.scene;

import android.content.Context;
import android.content.Intent;

import com.iflytek.xiri.Feedback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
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

    /**
     * The host hearing phrase: it asks the current scene for its commands, picks the command one of whose words
     * is the phrase (case and surrounding blanks aside), or passes the phrase itself as the command when none is,
     * and has the scene run it. Returns what the scene said back, or null when no scene is active.
     */
    public static String say(String phrase) {
        ISceneListener scene = current();
        if (scene == null) {
            return null;
        }
        String heard = phrase.trim();
        String sceneName = "";
        String command = heard;
        try {
            String query = scene.onQuery();
            if (query != null && !query.isEmpty()) {
                JSONObject registered = new JSONObject(query);
                sceneName = registered.optString("_scene");
                JSONObject commands = registered.optJSONObject("_commands");
                for (Iterator<String> keys = commands == null ? null : commands.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    JSONArray words = commands.optJSONArray(key);
                    for (int i = 0; words != null && i < words.length(); i++) {
                        if (words.optString(i).trim().equalsIgnoreCase(heard)) {
                            command = key;
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("the scene's commands are not the host's JSON", e);
        }
        Intent intent = new Intent();
        intent.putExtra("_scene", sceneName);
        intent.putExtra("_command", command);
        scene.onExecute(intent);
        return Feedback.last();
    }
}
