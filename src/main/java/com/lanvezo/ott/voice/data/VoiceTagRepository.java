package com.lanvezo.ott.voice.data;

import android.content.Context;

import com.lanvezo.ott.voice.R;
import com.lanvezo.ott.voice.base.VoiceRegBag;

/**
 * The commands of the global voice tags: each command's key is its string resource (the executers compare the
 * key the host heard with it), its words the matching string array.
 */
public class VoiceTagRepository {
    private static final VoiceTagRepository INSTANCE = new VoiceTagRepository();
    private Context mContext;

    private VoiceTagRepository() {
    }

    public static VoiceTagRepository getInstance() {
        return INSTANCE;
    }

    /** The voice module's context (the application's), set at app start. */
    public void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public VoiceRegBag getGlobalInvalidRegBag(Context context) {
        return bag(context, R.string.voice_command_play, R.array.voice_words_play);
    }

    public VoiceRegBag getGlobalMyTvRegBag(Context context) {
        return bag(context, R.string.voice_command_mytv, R.array.voice_words_mytv);
    }

    public VoiceRegBag getGlobalMyOrderRegBag(Context context) {
        return bag(context, R.string.voice_command_myorder, R.array.voice_words_myorder);
    }

    public VoiceRegBag getGlobalHomeRegBag(Context context) {
        return bag(context, R.string.voice_command_home, R.array.voice_words_home);
    }

    public VoiceRegBag getGlobalExitRegBag(Context context) {
        return bag(context, R.string.voice_command_exit, R.array.voice_words_exit);
    }

    private VoiceRegBag bag(Context context, int command, int words) {
        Context ctx = context != null ? context : mContext;
        return new VoiceRegBag(ctx.getString(command), ctx.getResources().getStringArray(words));
    }
}
