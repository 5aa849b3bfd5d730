/*
 * Builds and drives an overlay menu with two parts: a horizontal recycler row of function
 * shortcuts pinned to the top, and a centred row of up to three mode-switch buttons under a title.
 * The views are created only by init, and setFunItems, show, hide and isFunShow dereference them.
 * The recycler's visibility is the shown/hidden state shared by show, hide and isFunShow, while
 * mShowing and mHiding track running slide animations. A function click opens its URL, or the
 * diagnostics UI, then logs a QoS page visit, notifies the outer listener and hides the menu. A
 * mode button click goes to the mode listener and hides the menu, and mode buttons do their own
 * D-pad focus moves, with up returning focus to the recycler.
 */
package com.lanvezo.widget.function;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.adapter.FunctionAdapter;
import com.lanvezo.widget.smart.manager.V7LinearLayoutManager;
import com.lanvezo.widget.utils.ModeActionUtils;

import java.util.ArrayList;
import java.util.List;

public class FunMenu implements View.OnClickListener, View.OnKeyListener {

    private final String TAG = "FunMenu";
    private Context mContext;
    /**
     * Taken from the builder's shared instance and given this context once in the constructor;
     * every function-item click routes its URL through it.
     */
    private RecommendViewJumpUtil mJumpUtil;
    private String mPageName;
    /**
     * The list position of each item is the id stored in its FunctionBean and read back by
     * getBeanById, so this list and the adapter data must stay index-aligned.
     */
    private List<ShortcutItem> mFunItems;
    private RelativeLayout mMenuView;
    private TvRecyclerView mRecyclerView;
    private FunctionAdapter mAdapter;
    /**
     * mShowing is true only between the start and end of the slide-in animation; mHiding is true
     * while a slide-out runs and makes hide ignore further calls.
     */
    private boolean mShowing, mHiding;
    private LinearLayout modeSwitchHolder;
    private TextView modeSwitchTitle;
    /**
     * Holds the whole mode list exactly as last passed to setModeItems, even when more than three
     * items or when the views do not exist yet; show and hasMenuItems test it for emptiness.
     */
    private List<ShortcutItem> modeSwitchItems;
    private View.OnClickListener modeClickListener;
    private View.OnClickListener menuClickListener;

    public FunMenu(@NonNull Context context) {
        LogUtils.debug(TAG, "FunMenu() ");
        mContext = context;
        mJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
        mJumpUtil.setContext(context);
    }

    /**
     * Converts each item into a bean whose id is its index and whose two image slots both get the
     * item's picture, then pushes the list to the adapter.
     */
    public void setFunItems(List<ShortcutItem> funItems) {
        mFunItems = funItems;
        List<FunctionAdapter.FunctionBean> data = new ArrayList<>();
        if (mFunItems != null) {
            for (int i = 0; i < mFunItems.size(); i++) {
                data.add(new FunctionAdapter.FunctionBean(i, mFunItems.get(i).getTitle(),
                        mFunItems.get(i).getPic(), mFunItems.get(i).getPic(),
                        mFunItems.get(i).getUrl()));
            }
            // The adapter is created here lazily when init found no items; only this path attaches
            // the item click listener, later calls just swap the data.
            if (mAdapter == null) {
                mAdapter = new FunctionAdapter(mContext, data, mPageName);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setClickListener(itemClickLisener);
            } else {
                mAdapter.updateData(data, mPageName);
            }
        } else {
            // A null list empties the adapter; if the menu is open, focus moves to the mode row
            // when that row is visible with items, otherwise the menu closes at once because no
            // function item is left to focus.
            if (mAdapter != null) {
                mAdapter.updateData(data, mPageName);
            }
            if (isFunShow()) {
                if (modeSwitchHolder.getVisibility() == View.VISIBLE && modeSwitchItems != null
                        && !modeSwitchItems.isEmpty()) {
                    modeSwitchHolder.requestFocus();
                } else {
                    hide(false);
                }
            }
        }
    }

    /**
     * Builds a page-visited record with fixed page-type and content-type codes and zero enter and
     * leave times, then sends it through the QoS proxy from the AdapterManager singleton; item
     * clicks pass the URL as element id and the title as name.
     */
    public void sendPageVisitedQosLog(String pageElementID, String pageElementName) {
        LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog, mPageName : " + mPageName
                + ", pageElementID : " + pageElementID + ", pageElementName : " + pageElementName);

        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName(mPageName);
        pageVisitedQosLog.setPageType(1);
        pageVisitedQosLog.setContentType(99);
        pageVisitedQosLog.setPageElementID(pageElementID);
        pageVisitedQosLog.setPageElementName(pageElementName);
        pageVisitedQosLog.setEnterTime(0L);
        pageVisitedQosLog.setLeaveTime(0L);

        IQosManagerProxy iQosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        iQosManagerProxy.send(pageVisitedQosLog);
    }

    private ShortcutItem getBeanById(int id) {
        // Returns null when the list is null or the id is not below its size, e.g. id 5 with 3
        // items gives null, so a click on a stale view does nothing.
        return mFunItems != null && mFunItems.size() > id ? mFunItems.get(id) : null;
    }

    /**
     * Expects the clicked view's tag to be its Integer position; other tags and unmatched ids are
     * ignored. The diagnosis action URL opens the diagnostics UI instead of a jump, and every
     * matched click then logs, notifies the outer listener and hides without animation.
     */
    private View.OnClickListener itemClickLisener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int id = (int) tag;
                ShortcutItem bean = getBeanById(id);
                if (bean != null) {
                    if ("bestv.ott.action.diagnosis".equals(bean.getUrl())) {
                        DiagnosisLogUtils.startDiagnosisToolUI(mContext);
                    } else {
                        mJumpUtil.jump(bean.getUrl());
                    }
                    sendPageVisitedQosLog(bean.getUrl(), bean.getTitle());

                    if (menuClickListener != null) {
                        menuClickListener.onClick(v);
                    }

                    hide(false);
                }
            }
        }
    };

    /**
     * Puts a full-size RelativeLayout into the parent and fills it with the recycler at the top
     * plus the mode row and title below, all starting hidden.
     */
    public void init(ViewGroup parent) {
        Context context = parent.getContext();
        LogUtils.debug(TAG, "init()");
        mMenuView = new RelativeLayout(context);
        parent.addView(mMenuView, new ViewGroup.LayoutParams(-1, -1));
        mRecyclerView = new TvRecyclerView(context);
        mRecyclerView.setItemAnimator(null);
        // At the left, right or top edge the focused item shakes instead of focus leaving the row;
        // other directions fall to default and do nothing here.
        mRecyclerView.setToBorderListener(new TvRecyclerView.ToBorderListener() {
            @Override
            public void toBorder(int direction) {
                switch (direction) {
                    case View.FOCUS_LEFT:
                        ShakeFocusUtil.shakeFocus(mRecyclerView.getFocusedChild(), KeyEvent.KEYCODE_DPAD_LEFT);
                        break;
                    case View.FOCUS_RIGHT:
                        ShakeFocusUtil.shakeFocus(mRecyclerView.getFocusedChild(), KeyEvent.KEYCODE_DPAD_RIGHT);
                        break;
                    case View.FOCUS_UP:
                        ShakeFocusUtil.shakeFocus(mRecyclerView.getFocusedChild(), KeyEvent.KEYCODE_DPAD_UP);
                        break;
                    default:
                        break;
                }
            }
        });
        mMenuView.setBackgroundColor(context.getResources().getColor(R.color.function_menu_bg));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the full width and wraps
        // its height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                -1, -2);
        // -1 is RelativeLayout.TRUE, which switches the align-to-top rule on.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);

        int ItemTopbottom = mContext.getResources().getDimensionPixelSize(R.dimen.function_item_padding_top_bottom);
        int ItemLeftRight = mContext.getResources().getDimensionPixelSize(R.dimen.function_item_padding_left_right);
        mRecyclerView.setPadding(ItemLeftRight, ItemTopbottom, ItemLeftRight, ItemTopbottom);
        mMenuView.addView(mRecyclerView, lp);
        mMenuView.setVisibility(View.GONE);
        // Both start GONE, so isFunShow, which reads the recycler alone, reports the menu as
        // hidden until show runs.
        mRecyclerView.setVisibility(View.GONE);

        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerView.setLayoutManager(new V7LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // initAdapter builds an adapter only when items were set before init; otherwise mAdapter
        // stays null here and setFunItems creates it.
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);

        int width = DisplayUtils.getScreenWidth(parent.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The margin scales with screen width: 503 px at 1920 wide, and at 1280 wide 1280*503/1920
        // = 335 after integer truncation; the title below uses 411 the same way, so it sits above
        // the buttons.
        layoutParams.topMargin = width * 503 / 1920;

        modeSwitchHolder = new LinearLayout(context);
        modeSwitchHolder.setOrientation(LinearLayout.HORIZONTAL);
        // The holder itself takes no focus, so focus lands on its child buttons and onKey can move
        // it between them.
        modeSwitchHolder.setFocusable(false);
        modeSwitchHolder.setFocusableInTouchMode(false);
        modeSwitchHolder.setVisibility(View.INVISIBLE);

        mMenuView.addView(modeSwitchHolder, layoutParams);

        modeSwitchTitle = new TextView(context);

        modeSwitchTitle.setTextColor(mContext.getResources().getColor(R.color.menu_title_color));
        modeSwitchTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.menu_title_size));
        modeSwitchTitle.setText(R.string.menu_mode_choose_title);
        modeSwitchTitle.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutParams.topMargin = width * 411 / 1920;
        mMenuView.addView(modeSwitchTitle, titleLayoutParams);
    }

    public boolean isFunShow() {
        // Visibility is the only state: show sets VISIBLE before any animation, so this is already
        // true during slide-in, and it stays true until a slide-out ends in dealDismiss.
        return mRecyclerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows only when either list has items, otherwise closes the menu. If already visible it just
     * clears mShowing; otherwise the views become visible at once and focus is placed immediately
     * or when the slide-in ends.
     */
    public void show(boolean anim, final boolean toFirst) {
        if ((mFunItems != null && !mFunItems.isEmpty()) || (modeSwitchItems != null && !modeSwitchItems.isEmpty())) {
            if (isFunShow()) {
                mShowing = false;
            } else {
                ((ViewGroup) mRecyclerView.getParent()).setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (!anim) {
                    dealShow(toFirst);
                } else {
                    Animation slideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_top_in);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (toFirst) {
                                // With toFirst the list is scrolled back to the start as the
                                // slide-in begins, so the first item is in view before dealShow
                                // selects it.
                                mRecyclerView.scrollToPosition(0, true);
                            }
                            mShowing = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dealShow(toFirst);
                            mShowing = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mMenuView.startAnimation(slideDown);
                }
            }
        } else {
            hide(false);
        }
    }

    /**
     * Does nothing when the menu is hidden or a slide-out is running. With animation the views
     * stay visible, and isFunShow stays true, until the animation ends and dealDismiss runs.
     */
    public void hide(boolean anim) {
        if (isFunShow() && !mHiding) {
            if (!anim) {
                dealDismiss();
            } else {
                Animation slideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_top_out);
                slideDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mHiding = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHiding = false;
                        dealDismiss();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mMenuView.startAnimation(slideDown);
            }
        }
    }

    /**
     * Hides the recycler's parent, the container made in init, along with the recycler, which
     * makes isFunShow false.
     */
    private void dealDismiss() {
        ((ViewGroup) mRecyclerView.getParent()).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * With function items focus goes to the first item when toFirst is set, else to the recycler's
     * default; with none it goes to the marked mode button.
     */
    private void dealShow(boolean toFirst) {
        if (mFunItems != null && !mFunItems.isEmpty()) {
            if (toFirst) {
                mRecyclerView.setSelection(0);
            } else {
                mRecyclerView.requestDefaultFocus();
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            this.focusToMode();
        }
    }

    /**
     * Same bean conversion as setFunItems; leaves mAdapter null when no items have been set yet.
     */
    private void initAdapter() {
        if (mFunItems != null) {
            List<FunctionAdapter.FunctionBean> data = new ArrayList<>();
            for (int i = 0; i < mFunItems.size(); i++) {
                data.add(new FunctionAdapter.FunctionBean(i, mFunItems.get(i).getTitle(),
                        mFunItems.get(i).getPic(), mFunItems.get(i).getPic(),
                        mFunItems.get(i).getUrl()));
            }
            mAdapter = new FunctionAdapter(mContext, data, mPageName);

        }
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void requestFocus() {
        // Does nothing before init has created the recycler.
        if (mRecyclerView != null) mRecyclerView.requestFocus();
    }

    public boolean isModeFocus() {
        // True whenever the recycler has no focused child, which includes focus sitting outside
        // the menu, not just on the mode row.
        return (mRecyclerView.getFocusedChild() == null);
    }

    /**
     * Focuses the first mode button whose corner mark is visible, i.e. the current mode; if none
     * is marked focus is left alone. The result is false on every path, including success.
     */
    public boolean focusToMode() {
        if (modeSwitchHolder.getVisibility() == View.VISIBLE && modeSwitchHolder.getChildCount() > 0) {
            for (int index = 0; index < modeSwitchHolder.getChildCount(); index++) {
                View childView = modeSwitchHolder.getChildAt(index);
                View checkImage = childView.findViewById(R.id.mode_item_conner_image_view);
                if (checkImage.getVisibility() == View.VISIBLE) {
                    childView.requestFocus();
                    return false;
                }
            }
        }

        return false;
    }

    public void setModeClickListener(View.OnClickListener listener) {
        this.modeClickListener = listener;
    }

    public void setOutMenuClickListener(View.OnClickListener listener) {
        this.menuClickListener = listener;
    }

    public boolean isModeShow() {
        return modeSwitchHolder != null && modeSwitchHolder.getVisibility() == View.VISIBLE;
    }

    /**
     * The list is stored before the view check, so a call before init still counts for show and
     * hasMenuItems. Fewer than two items hide the row; otherwise up to three buttons are bound,
     * reusing existing children by position, and extra children are removed.
     */
    public void setModeItems(List<ShortcutItem> itemList, String currentUri) {
        this.modeSwitchItems = itemList;
        if (modeSwitchHolder == null || modeSwitchHolder.getContext() == null) {
            return;
        }
        List<ShortcutItem> displayData = itemList;
        // This tests modeSwitchItems, the same reference as itemList; a five-item list gives a
        // subList view of its first three.
        if (modeSwitchItems != null && itemList.size() > 3) {
            displayData = itemList.subList(0, 3); //最多展示三个功能按钮
        }

        // Zero or one item removes every button and hides both the row and its title.
        if (modeSwitchItems == null || modeSwitchItems.size() < 2) {
            modeSwitchHolder.removeAllViews();
            modeSwitchHolder.setVisibility(View.INVISIBLE);
            modeSwitchTitle.setVisibility(View.INVISIBLE);
            return;
        }

        modeSwitchHolder.setVisibility(View.VISIBLE);
        modeSwitchTitle.setVisibility(View.VISIBLE);
        int screenWidth = DisplayUtils.getScreenWidth(modeSwitchHolder.getContext());

        // Button sizes scale from 1920-wide figures: 356 by 458 with a 106 gap at 1920, and at
        // 1280 wide 237 by 305 with a 70 gap after integer truncation.
        int paddingHeight = screenWidth * 458 / 1920;

        int paddingWidth = screenWidth * 356 / 1920;

        int paddingMargin = screenWidth * 106 / 1920;

        for (int index = 0; index < displayData.size(); index++) {

            // A child already at this index is rebound and keeps its original layout params; only
            // new buttons get a fresh size, and all but the first get a left margin.
            View imageTextView = modeSwitchHolder.getChildAt(index);
            if (imageTextView == null) {
                //没可以复用的
                imageTextView = createModeView();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paddingWidth, paddingHeight);
                if (index != 0) {
                    layoutParams.leftMargin = paddingMargin;
                }

                modeSwitchHolder.addView(imageTextView, layoutParams);
                // Indexing modeSwitchItems matches displayData because displayData is always a
                // prefix of it.
                bindModeViewWithShortCut(imageTextView, this.modeSwitchItems.get(index), currentUri);
            } else {
                bindModeViewWithShortCut(imageTextView, this.modeSwitchItems.get(index), currentUri);
            }

        }

        LogUtils.debug(TAG, "setModeItems size = " + displayData.size() + " view size = " + modeSwitchHolder.getChildCount());
        // Removes from the end down so remaining indices do not shift; e.g. three children and two
        // items removes only index 2.
        for (int index = modeSwitchHolder.getChildCount() - 1; index >= displayData.size(); index--) {
            View discardView = modeSwitchHolder.getChildAt(index);
            modeSwitchHolder.removeView(discardView);
            LogUtils.debug(TAG, "setModeItems removeView after view size = " + modeSwitchHolder.getChildCount());
        }
    }

    /**
     * Tags the button with its item so setCurrentMode can reread it. A null item gets the
     * placeholder image, an empty title and no mark; otherwise the mark shows when the mode code
     * from the item URL equals currentUri, with the empty-empty case also marked.
     */
    private void bindModeViewWithShortCut(View imageTextView, ShortcutItem shortcutItem, String currentUri) {
        LogUtils.debug(TAG, "bindModeViewWithShortCut shortcutItem = " + shortcutItem);
        ImageView imageView = imageTextView.findViewById(R.id.mode_item_image_view);

        TextView textView = imageTextView.findViewById(R.id.mode_item_title);

        View conerImageView = imageTextView.findViewById(R.id.mode_item_conner_image_view);
        imageTextView.setTag(shortcutItem);
        if (shortcutItem == null) {
            imageView.setImageResource(R.drawable.default_picture_small);
            textView.setText("");
            conerImageView.setVisibility(View.GONE);
        } else {
            String modeUri = shortcutItem.getUrl();
            // The code from getModeCode is what currentUri is compared against, not the raw URL.
            String modeCurrent = ModeActionUtils.getModeCode(modeUri);
            if (TextUtils.isEmpty(currentUri) && TextUtils.isEmpty(modeCurrent)) { //普通模式特殊处理：当前无选中模式且该项为普通模式时显示角标

                conerImageView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(currentUri) && currentUri.equals(modeCurrent)) {
                conerImageView.setVisibility(View.VISIBLE);
            } else {
                conerImageView.setVisibility(View.GONE);
            }

            // The placeholder drawable is passed as the fallback image for the picture load.
            ImageUtils.loadImageView(shortcutItem.getPic(), imageView, R.drawable.default_picture_small);
            textView.setText(shortcutItem.getTitle());
        }

    }

    /**
     * Every inflated button gets this object as both click and key listener, so all mode buttons
     * share the onClick and onKey below.
     */
    private View createModeView() {
        Context context = modeSwitchHolder.getContext();
        View modeView = View.inflate(context, R.layout.mode_switch_button_layout, null);
        modeView.setOnClickListener(this);
        modeView.setOnKeyListener(this);
        return modeView;
    }

    @Override
    public void onClick(View v) {
        // Without a mode listener a click does nothing and the menu stays open.
        if (this.modeClickListener != null) {
            modeClickListener.onClick(v);
            hide(false);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int index = modeSwitchHolder.indexOfChild(v);
        //方向键特殊处理
        if (index >= 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    { //左键特殊处理
                        if (index == 0) {
                            ShakeFocusUtil.shakeFocus(v, KeyEvent.KEYCODE_DPAD_LEFT);
                        } else {
                            modeSwitchHolder.getChildAt(index - 1).requestFocus();
                        }
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    { //右键特殊处理
                        if (index == modeSwitchHolder.getChildCount() - 1) {
                            ShakeFocusUtil.shakeFocus(v, KeyEvent.KEYCODE_DPAD_RIGHT);
                        } else {
                            modeSwitchHolder.getChildAt(index + 1).requestFocus();
                        }
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_UP:
                    {
                        requestFocus();
                        return true;
                    }
                default:
                    break;
            }
        }
        return false;
    }


    /**
     * Re-evaluates the corner marks on existing buttons with the same rule as binding, using the
     * item stored in each tag, and skips untagged views; buttons are not rebuilt.
     */
    public void setCurrentMode(String currentUri) {
        LogUtils.debug(TAG, "setCurrentMode currentMode = " + currentUri);
        for (int index = 0; index < modeSwitchHolder.getChildCount(); index++) {
            View itemView = modeSwitchHolder.getChildAt(index);
            if (itemView == null || !(itemView.getTag() instanceof ShortcutItem)) {
                continue;
            }

            ShortcutItem shortcutItem = (ShortcutItem) itemView.getTag();
            String mode = shortcutItem.getUrl();
            View cornerImage = itemView.findViewById(R.id.mode_item_conner_image_view);
            String modeUri = ModeActionUtils.getModeCode(mode);
            LogUtils.debug(TAG, "setCurrentMode mode item uri = " + mode);
            if (TextUtils.isEmpty(currentUri) && TextUtils.isEmpty(modeUri)) { //普通模式特殊处理：当前无选中模式且该项为普通模式时显示角标
                cornerImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(currentUri) && currentUri.equals(modeUri)) {
                cornerImage.setVisibility(View.VISIBLE);

            } else {
                cornerImage.setVisibility(View.GONE);
            }

        }
    }

    public boolean hasMenuItems() {
        // Same test show uses; a single mode item counts here although setModeItems hides the row
        // for it.
        return (mFunItems != null && !mFunItems.isEmpty()) || (modeSwitchItems != null && !modeSwitchItems.isEmpty());
    }


}
