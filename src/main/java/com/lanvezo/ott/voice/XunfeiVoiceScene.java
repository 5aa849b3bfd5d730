/*
 * Turns the visible screen into a set of voice commands and runs whichever one is spoken. On each
 * `onQuery`, the scene clears its state and gathers global tags, then the owner's personal tags
 * and the voice-enabled views it finds by walking the visible view tree. When a dialog is showing,
 * only global tags and the dialog's own views are gathered. It then maps each command key to one
 * tag and returns a JSON registration of the scene name and all commands. `onExecute` looks the
 * spoken command up in that map and runs the tag, or opens a search with the command text, then
 * sends feedback and clears everything, so each execute relies on the map from the latest query.
 * `init` must come before `onStart`, which hands this object to the scene as its listener, and
 * `onStop` releases the scene.
 */
package com.lanvezo.ott.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.base.VoiceScene;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.data.VoiceGlobalTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceRegisterPersonalTag;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.GsonUtils;
import com.lanvezo.ott.voice.utils.VoiceLogUtils;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XunfeiVoiceScene extends VoiceScene implements ISceneListener {
    private Scene mScene;
    private Feedback mFeedback;
    /**
     * Held weakly so the scene does not keep the activity alive; every use checks `get()` for null
     * and gives up when it is gone.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Bags from every stored tag; `registerVoice` merges their command maps into the JSON.
     */
    private List<VoiceRegBag> mVoiceRegBags;
    private IVoiceRegisterPersonalTag mPersonalTagOwner = null;
    private List<VoiceTag> mGlobalTags;
    private List<VoiceTag> mPersonalTags;
    private List<VoiceTag> mViewTags;
    /**
     * Command key to the tag that will run it, filled by `storeTag` and read by `onExecute`.
     */
    private HashMap<String, VoiceTag> mVoiceTags;
    private Dialog mVoiceDialog;


    @Override
    public void init(Activity source, IVoiceRegisterPersonalTag personalTagOwner) {
        super.init(source,personalTagOwner);

        mActivity = new WeakReference<>(source);
        mScene = new Scene(source);
        mFeedback = new Feedback(source);
        mPersonalTagOwner = personalTagOwner;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Passes this object to the scene as its `ISceneListener`, which needs `mScene` from
        // `init`.
        mScene.init(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mScene.release();
        // Forgets the dialog so a later query does not search a dialog from before the stop.
        mVoiceDialog = null;
    }

    @Override
    public String onQuery() {
        VoiceLogUtils.showLog("XunfeiVoiceScene", "==> onQuery: " );
        if (!isVoiceEnable()) {
            return "";
        }
        // Starts from empty lists and map so tags from an earlier query cannot answer this one.
        initClearVoiceData();

        registerGlobalTags();

        // While a dialog is showing, personal tags are left out and only the dialog's content view
        // is searched, not the activity behind it.
        if (isVoiceDialogShowing()) {
            VoiceLogUtils.showLog("XunfeiVoiceScene", "==> onQuery: showing voice dialog . mVoiceDialog = " + mVoiceDialog);
            View rootView = mVoiceDialog.getWindow().findViewById(android.R.id.content);
            if (rootView != null) {
                searchVoiceView(rootView);
            }
        } else {

            if (mPersonalTagOwner.onRegisterPersonalTags()!=null) {
                addPersonalTag(mPersonalTagOwner.onRegisterPersonalTags());
            }



            Activity activity = mActivity.get();
            if (activity == null) {
                return "";
            }
            View rootView = activity.findViewById(android.R.id.content);
            if (rootView != null) {
                searchVoiceView(rootView);
            }
        }

        // Order decides key ownership in `storeTag`: a later tag takes a key from a global or
        // personal tag but not from a view tag. If a global tag holds "home" and a view tag also
        // lists "home", the view tag wins because views come last, while two view tags sharing a
        // key leave it with the first one found.
        addVoice2AllOrderly(mGlobalTags, mPersonalTags, mViewTags);

        return registerVoice();
    }

    @Override
    public void onExecute(Intent intent) {
        VoiceLogUtils.showLog("XunfeiVoiceScene", "==> onExecute: " );
        if (!isVoiceEnable()) {
            return;
        }
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        // Opens the feedback for this intent before any `feedback` call below.
        mFeedback.begin(intent);

        VoiceExecuteResult result = VoiceExecuteResult.create();

        // Only intents carrying this class name as `_scene` are handled, the same name
        // `registerVoice` writes. Any other intent keeps the newly created result and goes to the
        // fallback feedback.
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals(getClass().getName())) {
            VoiceLogUtils.showLog("XunfeiVoiceScene", "==> onExecute: scene = " + intent.getStringExtra("_scene"));
            if (intent.hasExtra("_command")) {
                String command = intent.getStringExtra("_command");
                VoiceLogUtils.debug("XunfeiVoiceScene", "==> onExecute: command = " + command);
                if (!TextUtils.isEmpty(command)) {
                    // Uses the map from the latest `onQuery`; if execution already cleared it,
                    // every command ends in the search branch.
                    VoiceTag voiceTag = mVoiceTags.get(command);
                    if (voiceTag != null) {
                        result = voiceTag.execute(command, intent);
                    } else {
                        // A command no tag owns is passed as the `param` extra of a search action,
                        // and the feedback is the search text followed by the command.
                        Intent searchIntent = new Intent("bestv.ott.action.search");
                        searchIntent.putExtra("param", command);
                        VoiceGlobalTagRepository.getInstance().goToActivity(activity, searchIntent);
                        result.setExecuted(true);
                        result.setFeedback(activity.getString(R.string.voice_command_search) + command);
                    }
                }
            }
        }
        VoiceLogUtils.debug("XunfeiVoiceScene", "==> onExecute: 2 result = " + result);

        if (result.isExecuted()) {
            mFeedback.feedback(result.getFeedback(), 2);
        } else {
            // An unexecuted result uses its own feedback if non-empty, otherwise the generic
            // not-supported string.
            mFeedback.feedback(TextUtils.isEmpty(result.getFeedback()) ? activity.getString(R.string.voice_command_not_support) : result.getFeedback(), 2);
        }

        // Clears state after every handled intent, so a repeat command without a new query finds
        // no tag.
        initClearVoiceData();
    }

    /**
     * Walks the view tree depth first and collects tags from visible views. A view whose attached
     * tag or self tag is disabled blocks its whole subtree, and the self tag is checked only when
     * the attached tag did not block.
     */
    private void searchVoiceView(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }

        boolean block = addAttachedVoiceTag(view);

        if (!block && !addSelfVoiceTag(view) && view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            // One rect is reused; `getGlobalVisibleRect` overwrites it for each child before it is
            // tested.
            Rect rect = new Rect();
            for (int i = 0; i < parent.getChildCount(); i ++) {
                View child = parent.getChildAt(i);
                boolean visiblePart = child.getGlobalVisibleRect(rect);
                // Skips children that are not visible or have no on-screen area, such as views
                // scrolled fully out of a list.
                if (child == null || child.getVisibility() != View.VISIBLE || rect.isEmpty() || !visiblePart) {
                    continue;
                }
                if (child instanceof ViewGroup) {
                    // Child groups recurse, which re-checks their visibility and their own tags
                    // before going deeper.
                    searchVoiceView(child);
                } else {
                    // Leaves get both checks; the block result is ignored because a leaf has
                    // nothing below it.
                    addAttachedVoiceTag(child);
                    addSelfVoiceTag(child);
                }
            }
        }

    }

    /**
     * Reads a `VoiceTag` stored under `R.id.voice_tag`. An enabled tag joins `mViewTags`, and a
     * disabled one returns true so its subtree is skipped.
     */
    private boolean addAttachedVoiceTag(View child) {
        boolean block = false;
        if (child.getTag(R.id.voice_tag) != null && child.getTag(R.id.voice_tag) instanceof VoiceTag) {
            VoiceTag voiceTag = (VoiceTag) child.getTag(R.id.voice_tag);
            if (voiceTag != null) {
                if (voiceTag.isEnable()) {
                    mViewTags.add(voiceTag);
                } else {
                    block = true;
                }
            }
        }
        return block;
    }

    /**
     * A view that implements `IVoiceViewListener` supplies its own bag, wrapped in a new tag bound
     * to that view. Returning true means the view turned voice off and blocks its children.
     */
    private boolean addSelfVoiceTag(View child) {
        boolean block = false;
        if (child instanceof IVoiceViewListener) {
            if (((IVoiceViewListener) child).isVoiceEnable()) {
                mViewTags.add(new VoiceTag(((IVoiceViewListener) child).getVoiceRegBag(), child, ""));
            } else {
                block = true;
            }
        }
        return block;
    }

    /**
     * Builds `{"_scene": class name, "_commands": merged map}`. Because `putAll` lets the last bag
     * win, bags `{"play":[a]}` then `{"play":[b]}` give `"play":[b]`, and bags follow the global,
     * personal, view order.
     */
    private String registerVoice() {
        HashMap<String, Object> registerMap = new HashMap<>();
        registerMap.put("_scene", getClass().getName());

        HashMap<String, List<String>> voiceTags = new HashMap<>();
        if (mVoiceRegBags != null && !mVoiceRegBags.isEmpty()) {
            for (VoiceRegBag voiceRegBag : mVoiceRegBags) {
                voiceTags.putAll(voiceRegBag.getCommands());
            }
        }
        registerMap.put("_commands", voiceTags);
        String registerJson = GsonUtils.createGson().toJson(registerMap);

        VoiceLogUtils.debug("XunfeiVoiceScene", "<== registerVoice. registerJson = " + registerJson);
        return registerJson;
    }

    /**
     * Creates the list on first use and ignores a tag already present by `equals`.
     */
    public void addPersonalTag(VoiceTag voiceTag) {
        VoiceLogUtils.debug("XunfeiVoiceScene", "<== addPersonalTag " );
        if (mPersonalTags == null) {
            mPersonalTags = new ArrayList<>();
        }

        if (!mPersonalTags.contains(voiceTag)) {
            mPersonalTags.add(voiceTag);
        }
    }

    /**
     * The bag is recorded before key ownership is decided, so all its commands are still sent. A
     * key with no owner, or owned by a non-view tag, goes to this tag. When a key already belongs
     * to a view tag, that tag keeps it and the remaining keys of this bag are still mapped.
     */
    private void storeTag(VoiceTag voiceTag) {
        VoiceRegBag voiceRegBag = voiceTag.query();
        // A tag whose `query()` returns null adds neither commands nor keys.
        if (voiceRegBag != null) {
            mVoiceRegBags.add(voiceRegBag);
            HashMap<String, List<String>> map = voiceRegBag.getCommands();
            for (String key : map.keySet()) {
                if (mVoiceTags.get(key) == null) {
                    mVoiceTags.put(key, voiceTag);
                } else if (!mViewTags.contains(mVoiceTags.get(key))) {
                    mVoiceTags.put(key, voiceTag);
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * Takes the lists in priority order; null lists and disabled tags are skipped, and only
     * enabled tags reach `storeTag`.
     */
    private void addVoice2AllOrderly(List<VoiceTag>... allTargets) {
        if (allTargets == null || allTargets.length < 1) {
            return;
        }

        for (List<VoiceTag> targets : allTargets) {
            if (targets != null) {
                for (VoiceTag target : targets) {
                    if (target.isEnable()) {
                        storeTag(target);
                    }
                }
            }
        }
    }

    @Override
    public void setVoiceDialog(Dialog voiceDialog) {
        mVoiceDialog = voiceDialog;
    }

    public boolean isVoiceDialogShowing() {
        return mVoiceDialog != null && mVoiceDialog.isShowing();
    }

    /**
     * Adds the global tags in a fixed order: my TV, my order, home (only when `XunfeiManager`
     * reports `supportHomeKey`), `Invalide`, exit. Nothing is added once the activity is gone.
     */
    private void registerGlobalTags() {
        Activity activity = mActivity.get();
        if (activity != null) {
            mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalMyTvTag(activity));
            mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalMyOrderTag(activity));
            if (XunfeiManager.getInstance().supportHomeKey()) {
                mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalHomeTag(activity));
            }
            mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalInvalideTag(activity));
            mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalExitTag(activity));
        }
    }

    /**
     * Creates or clears each of the five collections, keeping the same instances after the first
     * call.
     */
    private void initClearVoiceData() {
        if (mGlobalTags == null) {
            mGlobalTags = new ArrayList<>();
        } else {
            mGlobalTags.clear();
        }

        if (mPersonalTags == null) {
            mPersonalTags = new ArrayList<>();
        } else {
            mPersonalTags.clear();
        }

        if (mViewTags == null) {
            mViewTags = new ArrayList<>();
        } else {
            mViewTags.clear();
        }

        if (mVoiceRegBags == null) {
            mVoiceRegBags = new ArrayList<>();
        } else {
            mVoiceRegBags.clear();
        }

        if (mVoiceTags == null) {
            mVoiceTags = new HashMap<>();
        } else {
            mVoiceTags.clear();
        }
    }

    /**
     * Fixed to true, so the disabled early returns in `onQuery` and `onExecute` run only if a
     * subclass overrides it.
     */
    boolean isVoiceEnable() {
        return true;
    }

}
