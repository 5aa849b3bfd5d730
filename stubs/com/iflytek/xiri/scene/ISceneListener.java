/* Stand-in for the iFlytek Xiri voice host's scene listener (not served): what the host asks of a scene. */
package com.iflytek.xiri.scene;

import android.content.Intent;

public interface ISceneListener {
    /** The scene's commands as JSON: {"_scene": name, "_commands": {command: [words]}}. */
    String onQuery();

    /** Runs the command that the intent's extras _scene and _command name. */
    void onExecute(Intent intent);
}
