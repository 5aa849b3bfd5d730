/*
 * Renders one recommendation cell on a TV-style focus grid. bindCellData stores a Recommend and
 * may swap in an AI-recommended Program; setCellDataByUiType then clears every child and fills
 * title, description, posters, corner badges, indicator and plugin mask according to the numeric
 * show type. Types 4, 5, 9, 10 and 13 hand their content to a GuideVideoView whose playback an
 * external IGuideVideoViewManager drives, and this view reports visibility to it on attach, tab,
 * scroll and activity events. Type 8 with several items rotates them through LoopHandler.
 * Live-linked items ask a ProgramInterface for the current program asynchronously. A static
 * scrolling flag shared by all cells defers binding until scrolling ends, and focus changes toggle
 * text, marquee and a scale animation.
 */
package com.lanvezo.widget.cell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.plugin.ui.PluginUIContainer;
import com.lanvezo.ott.plugin.ui.UiStateChangeable;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.PaletteUtil;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.CirclePageIndicator;
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;
import com.lanvezo.widget.R;
import com.lanvezo.widget.RoundImageView;
import com.lanvezo.widget.SlideImageView;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoUICallback;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.cell.plugin.DownloadStateView;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.utils.PatternUtils;
import com.lanvezo.widget.view.WaveView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

public class TypeChangeCellViewGroup extends ViewGroup implements PluginUIContainer, DrawableObservable, ChannelView, IPluginChangedCallback {

    protected final TextView cellTitle;
    private final TextView cellDes;
    protected final SlideImageView posterImage;
    private final RoundImageView backPosterImage;
    private final GuideVideoView videoView;
    private final CirclePageIndicator circleIndicator;
    private final RoundImageView backgroundView;
    private final RoundImageView textBackgroundView;
    private final RoundImageView mConnerLeftUp;
    private final RoundImageView mConnerRightUp;
    private final RoundImageView mConnerLeftDown;
    private final RoundImageView mConnerRightDown;
    /**
     * Hidden at construction. It is shown only by notifyResumePlay on AI floors and hidden again
     * whenever focus is lost.
     */
    private final WaveView mAiPlayConner;

    protected final RoundImageView defaultImage;
    /**
     * Built once in the constructor and reused for every focus gain. doScaleAnimation cancels it
     * when unfocusValueAnimator must run, so the two never drive the same properties at once.
     */
    private ValueAnimator focusValueAnimator;
    private ValueAnimator unfocusValueAnimator;
    /**
     * Held as a strong field because LoopHandler keeps only a WeakReference to it. Without this
     * field the listener could be garbage collected and rotation ticks would stop reaching
     * showLoopItem.
     */
    final IndexChangeListener indexChangeListener = new IndexChangeListener() {
        @Override
        public void onNext(RecommendItem item, int index) {
            Log.d(TAG, "onNext: index = " + index + " item = " + item);
            showLoopItem(item, index);
        }
    };
    /**
     * Also referenced weakly by ScrollDelayHandler, so it lives here as a field. It reads cellType
     * and recommendBean when it fires, not when it was scheduled, so the data bound most recently
     * is what gets shown after scrolling ends.
     */
    private final DelaySetter delaySetter = new DelaySetter() {
        @Override
        public void delaySet() {
            setCellDataByUiType(cellType, recommendBean);
        }
    };
    private final LoopHandler mLoopHandler;
    private final ScrollDelayHandler mScrollDelayHandler;
    private final DownloadStateView pluginView;
    private final View contentHolderView;
    /**
     * Receives asynchronous program lookups for live-linked cells. The channelCode it carries is
     * set before each request and reset to null in emptyData, so answers that arrive after the
     * cell was cleared or rebound are ignored by the check below.
     */
    private final ChannelConsumer channelConsumer = new ChannelConsumer() {

        @Override
        public void bindProgram(Program program, String channelName) {
            Log.d(TAG, "bindProgram: channelName = " + channelName);
            if (recommendBean == null) {
                return;
            }
            // Both the requested code and the code derived from the current bean's first item must
            // match. A reply for a channel this cell no longer shows therefore leaves the cell
            // unchanged.
            if (!TextUtils.isEmpty(channelCode) && channelCode.equals(getChannelCodeFromRecommend(recommendBean))) {
                Log.d(TAG, "bindProgram: channelCode = " + channelCode);
                // The title is only filled when empty, so a title already taken from the item in
                // setCellDataByUiType takes precedence over the channel name.
                if (TextUtils.isEmpty(cellTitle.getText())) {
                    cellTitle.setText(channelName);
                }
                if (program != null) {
                    cellDes.setText(program.getName());
                }
                // A program without a poster falls back to the first item's poster. The catch
                // swallows whatever the item list lookup throws (for example an empty list), in
                // which case the poster is left as it was.
                if (program != null && !TextUtils.isEmpty(program.getPoster())) {
                    setPosterImageColorFinal(program.getPoster(), posterImage);
                } else {
                    try{
                        RecommendItem firstItem = recommendBean.getItems().get(0);
                        setPosterImageColorFinal(firstItem.getPoster(), posterImage);
                    }catch (Exception e){

                    }

                }
            }
        }


    };
    /**
     * The bean most recently passed to bindCellData. Many later calls (getItem, isLive, plugin
     * queries) read it and treat null as no data.
     */
    protected Recommend recommendBean;
    private IPageVisibilityInterface pageVisibilityInterface;
    private Rect mGuideVideoRect;// GuideVideo在屏幕中的位置
    private boolean mGuideVideoVisible;// GuideVideo是否可见
    protected String cellCode;
    private boolean isRoundConner = false;
    /**
     * Starts at -1 so isVideoType is false and no video hooks run before the first bindCellData.
     */
    protected int cellType = -1;
    /**
     * Position of the item last shown by the type 8 rotation. getItem reads it; emptyData resets
     * it to 0.
     */
    private int itemIndex;
    private IGuideVideoViewManager mGuideViewManager;
    private JXCellViewHandler mJXCellViewGroup;
    // 当前是否Attach到window
    private boolean mAttachedToWindow;
    /**
     * Built in the constructor with a 500 argument. Its runnable calls onScrollEventDebounced
     * after scrolling reports idle.
     */
    private ScrollEventDebounce scrollEvent;
    /**
     * Every callback first checks isVideoType, so a view already rebound to a non-video type is
     * not altered by guide video events. Each one mirrors video state into the title, indicator,
     * poster or video view.
     */
    private IGuideVideoUICallback mGuideItemCallback = new IGuideVideoUICallback() {
        @Override
        public void onTitleChanged(CharSequence title) {
            LogUtils.debug(TAG, "[onTitleChanged] title=" + title);
            if (!isVideoType()) {
                return;
            }
            if (cellTitle != null) {
                cellTitle.setText(title);
            }

        }

        @Override
        public void onIndicatorChanged(int currIndex, int count) {
            LogUtils.debug(TAG, "[onIndicatorChanged] currIndex=" + currIndex +
                    ", count=" + count);
            if (!isVideoType()) {
                return;
            }
            // A single item needs no page dots, so the indicator only appears for two or more.
            int visibility = (count > 1) ? VISIBLE : GONE;
            if (circleIndicator != null) {
                circleIndicator.setVisibility(visibility);
                circleIndicator.setCount(count);
                circleIndicator.setSelection(currIndex);
            }

        }

        @Override
        public void onPosterChanged(Drawable resource) {
            LogUtils.debug(TAG, "[onPosterChanged] resource=" + resource);
            if (!isVideoType()) {
                return;
            }
            if (posterImage != null && defaultImage != null) {
                // A null drawable restores the placeholder image instead of leaving an empty
                // poster.
                if (resource == null) {
                    defaultImage.setVisibility(VISIBLE);
                    posterImage.setImageDrawable(null);
                } else {
                    defaultImage.setVisibility(GONE);
                    posterImage.setImageDrawable(resource);
                }
            }
        }

        @Override
        public void onShowVideo(boolean visible) {
            LogUtils.debug(TAG, "[onShowVideo] visible=" + visible);
            if (!isVideoType()) {
                return;
            }
            if (videoView != null) {
                videoView.setVisibility(visible ? VISIBLE : GONE);
            }
        }

        @Override
        public void onSurfaceAvailable(boolean isAvailable) {
            if (!isVideoType()) {
                return;
            }
            // Passes the surface state through to the manager together with this cell's video
            // view, so the manager knows which view the surface belongs to.
            if (videoView != null && mGuideViewManager != null) {
                mGuideViewManager.onVideoSurfaceAvailable(videoView, isAvailable);
            }
        }
    };
    private ProgramInterface programDataHolderInterface;
    /**
     * Weak so the observer's lifetime is not tied to this cell. setCellDataByUiType notifies it
     * with null after each full bind.
     */
    private WeakReference<DrawableObserver> drawableObserverReference;
    private Program program;
    /**
     * The second value of the pair from getRecommendProgram, kept next to program and cleared
     * together with it.
     */
    private String programRecmdId;
    /**
     * Any nonzero value marks this cell as sitting on an AI recommendation floor (see isAiRecmd).
     */
    private int floorType;
    private IPluginStateProvider mPluginStateProvider;
    protected static final String TAG = "TypeChangeCellViewGroup";
    /**
     * Static, so one flag covers every cell instance. While it is true, each cell's binding is
     * postponed through its ScrollDelayHandler.
     */
    private static final AtomicBoolean mIsScrollingFlag = new AtomicBoolean(false);

    public TypeChangeCellViewGroup(@NonNull Context context) {
        super(context);
        // Inflation must come before the findViewById calls below, which all look up children of
        // the inflated layout.
        inflate(getContext(), R.layout.cell_view_layout, this);
        setFocusable(true);
        setFocusableInTouchMode(false);
        setClipChildren(false);
        setClipToPadding(false);
        // Handler's no-argument constructor binds to the Looper of the thread running this
        // constructor, and both handlers post their delayed messages there.
        mLoopHandler = new LoopHandler(indexChangeListener);
        mScrollDelayHandler = new ScrollDelayHandler();
        scrollEvent = new ScrollEventDebounce(500, new Runnable() {
            @Override
            public void run() {
                onScrollEventDebounced();
            }
        });
        cellTitle = (TextView) findViewById(R.id.cell_title);
        cellDes = (TextView) findViewById(R.id.cell_description);
        posterImage = (SlideImageView) findViewById(R.id.cell_poster_img);
        backPosterImage = (RoundImageView) findViewById(R.id.cell_poster_back_img);
        videoView = (GuideVideoView) findViewById(R.id.cell_guide_video);
        circleIndicator = (CirclePageIndicator) findViewById(R.id.cell_indicator);
        backgroundView = (RoundImageView) findViewById(R.id.transparent_background);
        textBackgroundView = (RoundImageView) findViewById(R.id.text_background);
        mConnerLeftUp = (RoundImageView) findViewById(R.id.conner_left_top);
        mConnerRightUp = (RoundImageView) findViewById(R.id.conner_right_top);
        mConnerLeftDown = (RoundImageView) findViewById(R.id.conner_left_bottom);
        mConnerRightDown = (RoundImageView) findViewById(R.id.conner_right_bottom);

        mAiPlayConner = (WaveView) findViewById(R.id.player_right_top);

        // Starts INVISIBLE rather than GONE, so it still takes part in layout.
        mAiPlayConner.setVisibility(INVISIBLE);
        defaultImage = (RoundImageView) findViewById(R.id.default_img);
        pluginView = (DownloadStateView) findViewById(R.id.view_plugin_mask);
        contentHolderView = findViewById(R.id.cell_content_holder);

        // Animates 0 to 1 over 300 ms with overshoot, so values briefly pass 1 before settling.
        focusValueAnimator = ValueAnimator.ofFloat(0, 1);
        focusValueAnimator.setDuration(300);
        focusValueAnimator.setInterpolator(new OvershootInterpolator());
        focusValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percentage = (float) valueAnimator.getAnimatedValue();
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // At percentage 1 on a 400 by 300 cell, the back poster moves by about -30 and
                // -22.5 px and scales to 1.25, while the content holder scales to about 1.1.
                backPosterImage.setTranslationX(percentage * (-0.14999998f) * width / 2);
                backPosterImage.setTranslationY(percentage * (-0.14999998f) * height / 2);
                backPosterImage.setScaleX(1 + 0.25f * percentage);
                backPosterImage.setScaleY(1 + 0.25f * percentage);
                contentHolderView.setScaleX(1 + 0.100000024f * percentage);
                contentHolderView.setScaleY(1 + 0.100000024f * percentage);
            }
        });
        // Same property mapping as the focus animator but driven from 1 down to 0 linearly, so it
        // always starts from the fully focused values and returns everything to identity.
        unfocusValueAnimator = ValueAnimator.ofFloat(1, 0);
        unfocusValueAnimator.setDuration(300);
        unfocusValueAnimator.setInterpolator(new LinearInterpolator());
        unfocusValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percentage = (float) valueAnimator.getAnimatedValue();
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                backPosterImage.setTranslationX(percentage * (-0.14999998f) * width / 2);
                backPosterImage.setTranslationY(percentage * (-0.14999998f) * height / 2);
                backPosterImage.setScaleX(1 + 0.25f * percentage);
                backPosterImage.setScaleY(1 + 0.25f * percentage);
                contentHolderView.setScaleX(1 + 0.100000024f * percentage);
                contentHolderView.setScaleY(1 + 0.100000024f * percentage);
            }
        });
    }

    /**
     * Sets the flag shared by all cells. While it is true, each setCellDataByUiType call only
     * clears the view and schedules a retry every 600 ms until the flag is false.
     */
    public static void setIsScrolling(boolean scrolling) {
        Log.d(TAG, "setIsScrolling: " + scrolling);
        mIsScrollingFlag.set(scrolling);
    }

    public void setProgramDataHolderInterface(ProgramInterface programDataInterface) {
        this.programDataHolderInterface = programDataInterface;
    }

    public void setPageVisibilityInterface(IPageVisibilityInterface theInterface) {
        this.pageVisibilityInterface = theInterface;
    }

    /**
     * Corners are rounded only for non-video types, and only when setRoundConner asked for it. The
     * radius is recomputed each time the type changes.
     */
    private void setCellType(int cellType) {
        this.cellType = cellType;
        setAllImageViewRound(!isVideoType() && isRoundConner);
    }

    /**
     * MATCH_PARENT children get an exact size of the parent size minus the child's margins and the
     * child's own padding. With a 400 px parent, 10 px margins on each side and 5 px padding on
     * each side, the child is measured at exactly 370. Other sizes go through getChildMeasureSpec
     * with the same subtraction.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int parentHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The cast relies on the generateLayoutParams overrides below, which give every child
            // this class's LayoutParams.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthMeasureSpec;
            int childHeightMeasureSpec;
            final int padLeft = child.getPaddingLeft();
            final int padRight = child.getPaddingRight();

            switch (lp.width) {
                case ViewGroup.LayoutParams.MATCH_PARENT:
                    final int actualWidth = parentWidth - lp.leftMargin - lp.rightMargin
                            - padLeft - padRight;
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(actualWidth,
                            MeasureSpec.EXACTLY);
                    break;
                default:
                    childWidthMeasureSpec = getChildMeasureSpec(parentWidth, padLeft + padRight +
                            lp.leftMargin + lp.rightMargin, lp.width);

            }

            final int padTop = child.getPaddingTop();
            final int padBottom = child.getPaddingBottom();
            switch (lp.height) {
                case ViewGroup.LayoutParams.MATCH_PARENT:
                    final int actualHeight = parentHeight - lp.topMargin - lp.bottomMargin -
                            padTop - padBottom;
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(actualHeight,
                            MeasureSpec.EXACTLY);
                    break;
                default:
                    childHeightMeasureSpec = getChildMeasureSpec(parentHeight, padTop + padBottom +
                            lp.topMargin + lp.bottomMargin, lp.height);
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Each visible child keeps its measured size and is pinned by the gravity bits of its
     * LayoutParams, offset by its margins and this view's padding.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();
        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are not laid out again and keep their previous bounds.
            if (child.getVisibility() != GONE) {

                if (child instanceof ImageView) {
                    ImageView view = (ImageView) child;
                    view.getPaddingBottom();
                }
                final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                int childLeft;
                int childTop;
                int gravity = lp.gravity;
                // -1 is treated as 5. With 5, the horizontal bits (5 & 3 = 1) fall to the default
                // left case and the vertical bits (5 & 12 = 4) select top, so the child goes to
                // the top-left. A value of 10 gives 2 and 8, which is bottom-right.
                if (gravity == -1) {
                    gravity = 5;
                }

                // cell_gravity flags: 2 = right, 4 = top, 8 = bottom
                final int verticalGravity = gravity & 0xc;
                final int horizontalGravity = gravity & 3;
                switch (horizontalGravity) {
                    case 2:
                        childLeft = parentRight - width - lp.rightMargin;
                        break;
                    default:
                        childLeft = parentLeft + lp.leftMargin;
                }

                switch (verticalGravity) {
                    default:
                    // Any vertical value other than 8, including 0 and 12, places the child at the
                    // top.
                    case 4:
                        childTop = parentTop + lp.topMargin;
                        break;
                    case 8:
                        childTop = parentBottom - height - lp.bottomMargin;
                        break;
                }

                child.layout(childLeft, childTop, childLeft + width, childTop + height);


            }
        }
    }

    /**
     * These five show types are driven by the guide video view. Every video hook in this class, as
     * well as rounding and focus scaling, checks this method.
     */
    public boolean isVideoType() {
        return cellType == 4
                || cellType == 5
                || cellType == 9
                || cellType == 10
                || cellType == 13;
    }

    /**
     * True for any nonzero floorType set through setFloorType. An AI floor skips the program
     * lookup in initProgram and uses its own title sizing and visibility rules.
     */
    public boolean isAiRecmd() {
        return this.floorType != 0;
    }

    public String getCellCode() {
        return cellCode;
    }

    public int getCellType() {
        return cellType;
    }

    private void setCellCode(String cellCode) {
        this.cellCode = cellCode;
    }

    public void setPluginStateProvider(IPluginStateProvider provider) {
        mPluginStateProvider = provider;
    }

    /**
     * The order matters: initProgram must set or clear program before setCellDataByUiType decides
     * between the program and item paths, and setCellType must run first because the cellType
     * field is what gets passed on. A null bean is not accepted, since getShowType is called on it
     * directly.
     */
    public void bindCellData(Recommend recommendBean){
        this.recommendBean = recommendBean;
        initProgram();
        setCellType(recommendBean.getShowType());
        setCellCode(recommendBean.getUniqueCode());
        setCellDataByUiType(cellType, recommendBean);
    }

    /**
     * 如果是推荐栏位则请求一遍,并进行保存,
     * 其他不需要推荐的栏位使用空数据覆盖
     */
    private void initProgram() {

        // Only non-AI floors whose bean asks for AI recommendation, with a data holder present,
        // look up a program. Every other case clears program and programRecmdId, so a reused view
        // never keeps the previous bean's program.
        if (!isAiRecmd() && recommendBean != null && recommendBean.isNeedAiRecmd() && programDataHolderInterface != null) {
            // The request id is the bean's hashCode as a string, so lookups for the same bean use
            // the same key.
            Pair<Program, String> result = programDataHolderInterface.getRecommendProgram(String.valueOf(recommendBean.hashCode()), recommendBean.getAiContentType());
            LogUtils.debug(TAG, "result = " + result);
            if (result != null) {
                this.program = result.getFirst();
                this.programRecmdId = result.getSecond();
            } else {
                this.program = null;
                this.programRecmdId = null;
            }
        } else {
            this.program = null;
            this.programRecmdId = null;
        }

    }

    public Program getProgram() {
        return program;
    }

    public String getProgramRecmdId() {
        return programRecmdId;
    }

    public Recommend getRecommendBean() {
        return recommendBean;
    }

    /**
     * Always clears the view first, so even a deferred bind immediately shows the empty
     * placeholder state. While the shared scrolling flag is set, it only schedules delaySetter and
     * returns. Otherwise it binds an AI program if one is present, or else the first
     * RecommendItem, with separate rules for AI floors and for each show type.
     */
    private void setCellDataByUiType(int cellType, Recommend recommendBean) {
        Log.d(TAG, "setCellDataByUiType: ");
        emptyData();
        if (mIsScrollingFlag.get()) {
            mScrollDelayHandler.startDelay(delaySetter);
            return;
        }
        if (recommendBean != null) {
            //1. if anything comes from ai recommend data, it will be set at once.
            if (program != null) {
                bindProgramToView(cellType, program);
            } else {
                //2. then try to load from recommend bean.
                List<RecommendItem> items = recommendBean.getItems();
                if (items == null || items.isEmpty()) {
                    return;
                }
                RecommendItem firstItem = items.get(0);
                if (firstItem != null) {
                    // Sizes scale with screen width against a 1920 baseline. On a 1280 px wide
                    // screen, 30, 32 and 34 become 20, about 21.3 and about 22.7 px.
                    int width = DisplayUtils.getScreenWidth(getContext());
                    if (isAiRecmd()) {
                        cellTitle.setTextSize(0, width * 30.0f / 1920);
                    } else {

                        if (cellType == 12) {
                            cellTitle.setTextSize(0, width * 34.0f / 1920);

                        } else {
                            cellTitle.setTextSize(0, width * 32.0f / 1920);

                        }
                    }
                    // This expression is int arithmetic and truncates before it reaches
                    // setTextSize. On a 1280 px screen, 1280 * 26 / 1920 gives 17, not 17.33.
                    cellDes.setTextSize(0, width * 26 / 1920);
                    videoView.setItemCallback(mGuideItemCallback);
                    String imgUrl = firstItem.getPoster();
                    List<String> markImages = firstItem.getMarkImages();
                    String urlMarkImageLeftUp = null;
                    String urlMarkImageRightUp = null;
                    String urlMarkImageLeftDown = null;
                    String urlMarkImageRightDown = null;
                    // Badge URLs are positional: index 0 is the top-left badge, then top-right,
                    // bottom-left and bottom-right. Missing positions stay null, and
                    // loadConnerImage clears those badges.
                    if (markImages != null && !markImages.isEmpty()) {
                        urlMarkImageLeftUp = markImages.get(0);
                        urlMarkImageRightUp = markImages.size() > 1 ? markImages.get(1) : null;
                        urlMarkImageLeftDown = markImages.size() > 2 ? markImages.get(2) : null;
                        urlMarkImageRightDown = markImages.size() > 3 ? markImages.get(3) : null;
                    }

                    loadConnerImage(urlMarkImageLeftUp, mConnerLeftUp);
                    loadConnerImage(urlMarkImageLeftDown, mConnerLeftDown);
                    loadConnerImage(urlMarkImageRightUp, mConnerRightUp);
                    loadConnerImage(urlMarkImageRightDown, mConnerRightDown);
                    Log.d(TAG, "setCellDataByUiType: isAiRecmd = " + isAiRecmd() + " and title = " + firstItem.getTitle() + ","
                            + "imgUrl:" + imgUrl);


                    // AI floors always hide the indicator and video and show the translucent
                    // background. Title and description are visible except for type 12, which
                    // shows them only while focused.
                    if (isAiRecmd()) {
                        if (12 == cellType) {
                            if (this.isFocused()) {
                                cellTitle.setVisibility(VISIBLE);
                                cellDes.setVisibility(VISIBLE);
                            } else {
                                cellTitle.setVisibility(GONE);
                                cellDes.setVisibility(GONE);
                            }
                        } else {
                            cellTitle.setVisibility(VISIBLE);
                            cellDes.setVisibility(VISIBLE);
                        }

                        circleIndicator.setVisibility(GONE);
                        videoView.setVisibility(GONE);
                        backgroundView.setVisibility(View.VISIBLE);
                        textBackgroundView.setVisibility(GONE);
                        // Link type 15 items skip the item poster. Their poster and description
                        // come later through channelConsumer once the program for the derived
                        // channel code is returned.
                        if (firstItem.getLinkType() != 15) {//特殊处理 这里处理直播的封面
                            setPosterImageColorFinal(imgUrl, posterImage);
                        }

                        if (firstItem.getLinkType() == 15) {
                            cellTitle.setText(firstItem.getTitle());
                            if (programDataHolderInterface != null) {
                                String channelCode = getChannelCodeFromItem(firstItem);
                                channelConsumer.setChannelCode(channelCode);
                                Log.d(TAG, "setCellDataByUiType: channelCode = " + channelCode + " and channelConsumer = " + channelConsumer);
                                programDataHolderInterface.getProgram(channelCode, channelConsumer);
                            }
                        } else {
                            cellTitle.setText(firstItem.getTitle());
                            cellDes.setText(firstItem.getSubTitle());
                        }
                    } else {
                        Log.d(TAG, "setCellDataByUiType: isFocused = " + this.isFocused() + " and title = " + firstItem.getTitle() + " cellType = " + cellType);

                        // Non-AI cells branch on show type. Each case sets its own visibility for
                        // indicator, text, text background and video, on top of the cleared state
                        // left by emptyData.
                        switch (cellType) {
                            case 4:
                            case 5:
                            case 9:
                            case 10:
                            case 13:
                                // The indicator reflects the video view's current playlist
                                // position. Title and poster come from the guide video view and
                                // its callbacks, not from firstItem.
                                int currIndex = videoView.getCurrIndex();
                                int count = videoView.getIndicatorCount();
                                int visibility = (count > 1) ? VISIBLE : GONE;
                                circleIndicator.setVisibility(visibility);
                                circleIndicator.setCount(count);
                                if (count > 1) {
                                    circleIndicator.setSelection(currIndex);
                                }
                                if (this.isFocused()) {
                                    cellTitle.setVisibility(VISIBLE);
                                    cellDes.setVisibility(VISIBLE);
                                    textBackgroundView.setVisibility(View.VISIBLE);
                                } else {
                                    cellTitle.setVisibility(GONE);
                                    cellDes.setVisibility(GONE);
                                    textBackgroundView.setVisibility(GONE);
                                }
                                cellTitle.setText(videoView.getTitle());
                                posterImage.setImageDrawable(null);
                                backPosterImage.setImageDrawable(null);
                                videoView.setVisibility(GONE);
                                videoView.setRecommend(recommendBean);

                                // Posted so the visibility check runs after this frame's layout,
                                // when getGlobalVisibleRect reflects the new bounds.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onDetectVideoViewVisible();

                                    }
                                });
                                break;
                            // Type 6 shows two layered posters and no text. The back poster is the
                            // one that grows during the focus animation.
                            case 6:
                                circleIndicator.setVisibility(GONE);
                                textBackgroundView.setVisibility(GONE);
                                cellTitle.setVisibility(View.GONE);
                                cellDes.setVisibility(View.GONE);
                                cellTitle.setText(firstItem.getTitle());
                                cellDes.setText("");
                                Log.d(TAG, "setCellDataByUiType: imgUrl = " + imgUrl + " backImgUrl = " + firstItem.getPosterBak());
                                setDoublePosterImageFinal(imgUrl, firstItem.getPosterBak(), posterImage, backPosterImage);
                                videoView.setVisibility(GONE);

                                break;
                            case 8:
                                // With a single item there is nothing to rotate, so it behaves
                                // like a static poster whose text appears only on focus.
                                if (items.size() <= 1) {
                                    circleIndicator.setVisibility(GONE);
                                    cellTitle.setText(firstItem.getTitle());
                                    setPosterImageFinal(imgUrl, posterImage);
                                    cellDes.setText("");
                                    backPosterImage.setImageDrawable(null);
                                    videoView.setVisibility(GONE);
                                    if (this.isFocused()) {
                                        cellTitle.setVisibility(VISIBLE);
                                        cellDes.setVisibility(VISIBLE);
                                        textBackgroundView.setVisibility(VISIBLE);

                                    } else {
                                        cellTitle.setVisibility(GONE);
                                        cellDes.setVisibility(GONE);
                                        textBackgroundView.setVisibility(GONE);
                                    }
                                    break;
                                }
                                circleIndicator.setVisibility(VISIBLE);
                                videoView.setVisibility(GONE);
                                backPosterImage.setImageDrawable(null);

                                circleIndicator.setCount(items.size());
                                // setLoop shows the first item immediately via showLoopItem and
                                // moves the rotation index to 1. Rotation only continues when
                                // startLoop is called, which happens below only while unfocused.
                                mLoopHandler.setLoop(items);
                                if (this.isFocused()) {
                                    cellTitle.setVisibility(VISIBLE);
                                    cellDes.setVisibility(VISIBLE);
                                    textBackgroundView.setVisibility(VISIBLE);
                                    mLoopHandler.pauseLoop();
                                } else {
                                    cellTitle.setVisibility(GONE);
                                    cellDes.setVisibility(GONE);
                                    textBackgroundView.setVisibility(GONE);
                                    mLoopHandler.startLoop();
                                }
                                break;
                            // Type 11 always shows the title and shows the text background only
                            // when the title turned out non-empty after chooseNormalImageText.
                            case 11:
                                circleIndicator.setVisibility(GONE);
                                cellTitle.setVisibility(VISIBLE);
                                cellDes.setVisibility(GONE);
                                chooseNormalImageText(firstItem, imgUrl);
                                if (!TextUtils.isEmpty(cellTitle.getText())) {
                                    textBackgroundView.setVisibility(VISIBLE);
                                } else {
                                    textBackgroundView.setVisibility(GONE);
                                }
                                cellDes.setText(firstItem.getSubTitle());
                                backPosterImage.setImageDrawable(null);
                                videoView.setVisibility(GONE);
                                break;
                            // Type 12 shows text only while focused, like types 8 and the video
                            // types, so onFocusChanged toggles it later.
                            case 12:
                                circleIndicator.setVisibility(GONE);
                                cellDes.setText("");
                                backPosterImage.setImageDrawable(null);
                                videoView.setVisibility(GONE);
                                chooseNormalImageText(firstItem, imgUrl);
                                if (this.isFocused()) {
                                    cellTitle.setVisibility(VISIBLE);
                                    cellDes.setVisibility(VISIBLE);
                                    textBackgroundView.setVisibility(VISIBLE);
                                } else {
                                    cellTitle.setVisibility(GONE);
                                    cellDes.setVisibility(GONE);
                                    textBackgroundView.setVisibility(GONE);
                                }
                                break;
                            default:

                                break;
                        }
                    }

                    // A null provider, or a provider with no state for this bean, hides the plugin
                    // mask.
                    bindPluginState(mPluginStateProvider != null ? mPluginStateProvider.getPluginState(recommendBean) : null);

                    // The observer is told that the drawable changed with null as the argument,
                    // after every item-based bind that reaches this point.
                    if (drawableObserverReference != null) {
                        DrawableObserver drawableObserver = drawableObserverReference.get();
                        if (drawableObserver != null) {
                            drawableObserver.onDrawableChanged(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the download mask with the plugin's UI state and progress, or hides it when there is
     * no plugin state.
     */
    private void bindPluginState(PluginState plugin) {
        if (plugin != null) {
            pluginView.setVisibility(View.VISIBLE);
            pluginView.setUiState(plugin.getState());
            pluginView.setProgress(plugin.getProgress());
        } else {
            pluginView.setVisibility(View.GONE);
        }
    }

    /**
     * When a JX handler is attached, it decides how title and poster are set; otherwise the plain
     * title and poster are used.
     */
    protected void chooseNormalImageText(RecommendItem firstItem, String imgUrl) {
        if (mJXCellViewGroup != null) {
            mJXCellViewGroup.setNormalImageText(firstItem, imgUrl);
        } else {
            setNormalImageText(firstItem, imgUrl);
        }
    }

    protected void setNormalImageText(RecommendItem firstItem, String imgUrl) {
        cellTitle.setText(firstItem.getTitle());
        setPosterImageFinal(imgUrl, posterImage);
    }

    /**
     * Binds an AI-recommended program: its name, poster and a single mark badge. The mark's
     * position selects which of the four corner views receives the badge.
     */
    private void bindProgramToView(int cellType, Program program) {
        String title = program.getName();
        int width = DisplayUtils.getScreenWidth(getContext());

        cellTitle.setTextSize(0, width * 32.0f / 1920);

        String posterUrl = program.getPoster();
        int markPosition = program.getMarkPos();
        String markUrl = program.getMarkUrl();

        Log.d(TAG, "bindProgramToView: title = " + title);
        cellTitle.setText(title);
        setPosterImageFinal(posterUrl, posterImage);

        // Positions 0 to 3 map to top-left, top-right, bottom-left and bottom-right. Any other
        // value loads no badge, and the corners stay cleared from emptyData.
        switch (markPosition) {
            case 0:
                loadConnerImage(markUrl, mConnerLeftUp);
                break;
            case 1:
                loadConnerImage(markUrl, mConnerRightUp);
                break;
            case 2:
                loadConnerImage(markUrl, mConnerLeftDown);
                break;
            case 3:
                loadConnerImage(markUrl, mConnerRightDown);
                break;
        }
        // Types that show text only on focus follow the current focus state here. Type 11 always
        // shows the title, and its background depends on whether the title is empty.
        switch (cellType) {
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
                if (this.isFocused()) {
                    cellTitle.setVisibility(VISIBLE);
                    cellDes.setVisibility(VISIBLE);
                    textBackgroundView.setVisibility(View.VISIBLE);
                } else {
                    cellTitle.setVisibility(GONE);
                    cellDes.setVisibility(GONE);
                    textBackgroundView.setVisibility(GONE);
                }

                break;
            case 11:
                cellTitle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(cellTitle.getText())) {
                    textBackgroundView.setVisibility(VISIBLE);
                } else {
                    textBackgroundView.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Derived on each call from the first item of the current bean, so it follows the most recent
     * bindCellData.
     */
    @Override
    public String getChannelCode() {
        return recommendBean != null ? getChannelCodeFromRecommend(recommendBean) : null;
    }

    /**
     * 获取recommend的第一个节目的channelCode
     */
    public static String getChannelCodeFromRecommend(Recommend recommendBean) {
        // Returns null for a null bean, a null item list or an empty item list. Otherwise the code
        // comes from the first item only.
        return recommendBean != null && recommendBean.getItems() != null && !recommendBean.getItems().isEmpty() ? getChannelCodeFromItem(recommendBean.getItems().get(0)) : null;
    }

    /**
     * 获取recommend Item 的channelCode
     */
    private static String getChannelCodeFromItem(RecommendItem firstItem) {
        // A URI accepted by PatternUtils.parseLive is used whole. Any other non-empty URI is split
        // on '|' and its last segment is used, so "a|b|c" yields "c" and a URI without '|' yields
        // itself. A URI of only "|" splits into an empty array and yields null.
        String channelCodeTmp = null;
        if (PatternUtils.parseLive(firstItem.getUri())) {
            channelCodeTmp = firstItem.getUri();
        } else if (!TextUtils.isEmpty(firstItem.getUri())) {
            String[] strs = firstItem.getUri().split("\\|");
            if (strs.length > 0) {
                channelCodeTmp = strs[strs.length - 1];
            }
        }
        Log.d(TAG, "getChannelCodeFromItem: " + channelCodeTmp);
        return channelCodeTmp;
    }

    /**
     * Resets every child to the unbound state: placeholder visible, text and badges cleared, loop
     * stopped, overlays hidden, video released and reported invisible. Clearing channelConsumer's
     * code makes any pending program reply a no-op.
     */
    private void emptyData() {
        defaultImage.setVisibility(VISIBLE);
        mLoopHandler.stopLoop();
        itemIndex = 0;
        cellTitle.setText("");
        cellDes.setText("");
        posterImage.releaseSlideDrawables();
        backPosterImage.setImageDrawable(null);
        defaultImage.setVisibility(VISIBLE);

        mConnerLeftUp.setImageDrawable(null);
        mConnerRightUp.setImageDrawable(null);
        mConnerLeftDown.setImageDrawable(null);
        mConnerRightDown.setImageDrawable(null);
        circleIndicator.setVisibility(GONE);
        pluginView.setVisibility(GONE);
        backgroundView.setVisibility(GONE);
        videoView.setVisibility(GONE);
        // The video is released before the invisibility report, and the report only goes to the
        // manager if the video had been marked visible.
        videoView.release();
        onDetectVideoViewInvisible();
        channelConsumer.setChannelCode(null);
    }

    /**
     * Runs on each rotation tick. It records the index for getItem, updates text and indicator,
     * and slides the next poster in once it loads.
     */
    private void showLoopItem(RecommendItem item, int index) {
        itemIndex = index;
        cellTitle.setText(item.getTitle());
        // Raises the title in child order. Because onLayout places children by gravity, this
        // changes drawing order, not position.
        cellTitle.bringToFront();
        cellDes.setText(item.getSubTitle());
        String imageUrl = item.getPoster();
        circleIndicator.setSelection(index);
        Log.d(TAG, "showLoopItem: title = " + item.getTitle() + " cellTitle.isVisible = " + (cellTitle.getVisibility() == View.VISIBLE));
        // An item without a poster clears the slide drawables instead of keeping the previous
        // item's image.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtils.displayImageView(getContext(), imageUrl, new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    posterImage.setNextDrawable(resource);
                }
            }, 0);
        } else {
            posterImage.releaseSlideDrawables();
        }
    }

    /**
     * Loads the front and back posters with one shared listener, so its two flags count both
     * requests together. The placeholder is hidden as soon as either image succeeds. It is shown
     * again only when the second callback is a failure and no success came before it. When only
     * one URL is present, that single image is loaded on its own view.
     */
    private void setDoublePosterImageFinal(final String imgUrl, final String posterBak, final ImageView posterImage, final ImageView backPosterImage) {
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(posterBak)) {
            RequestListener requestListener = new RequestListener() {
                // State of this listener instance, shared by both loads. hasLoadOne records that
                // one callback has already arrived, and loadSuccess that at least one image
                // arrived.
                boolean hasLoadOne = false;
                boolean loadSuccess = false;


                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    LogUtils.debug(TAG, "double scale poster onLoadFailed: " + imgUrl);
                    if (hasLoadOne) {
                        if (!loadSuccess) {
                            defaultImage.setVisibility(VISIBLE);
                        }
                    }
                    hasLoadOne = true;
                    // Returning false lets Glide continue with its default handling of the target
                    // for this failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    LogUtils.debug(TAG, "double scale poster onResourceReady: " + imgUrl);
                    hasLoadOne = true;
                    loadSuccess = true;
                    defaultImage.setVisibility(GONE);
                    return false;
                }
            };
            ImageUtils.loadImageView(imgUrl, posterImage, requestListener);
            ImageUtils.loadImageView(posterBak, backPosterImage, requestListener);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            setPosterImageFinal(imgUrl, posterImage);
        } else if (!TextUtils.isEmpty(posterBak)) {
            setPosterImageFinal(posterBak, backPosterImage);
        } else {
            defaultImage.setVisibility(VISIBLE);
            posterImage.setImageDrawable(null);
            backPosterImage.setImageDrawable(null);
        }

    }

    /**
     * Loads the image as a bitmap, hides the placeholder, and passes the bitmap through
     * PaletteUtil. The poster is set only when PaletteUtil calls back with the drawable.
     * default_picture_small is passed to the loader as a resource id. An empty URL shows the
     * placeholder and clears the poster.
     */
    protected void setPosterImageColorFinal(final String imgUrl, final ImageView posterImage) {
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.displayImageBitmap(imgUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    LogUtils.error(TAG, "setPosterImageFinal setPosterImageColorFinal onResourceReady " + imgUrl);
                    if (defaultImage != null) {
                        defaultImage.setVisibility(GONE);
                    }
                    PaletteUtil.getInstance().initPure(resource, imgUrl, new PaletteUtil.PatternCallBack() {
                        @Override
                        public void onCallBack(Drawable drawable, int color) {
                            LogUtils.error(TAG, "setPosterImageFinal setPosterImageColorFinal color " + drawable);
                            posterImage.setImageDrawable(drawable);
                        }
                    });
                }

                @Override
                public void onLoadFailed(@NonNull Drawable errorDrawable) {
                    LogUtils.error(TAG, "setPosterImageFinal onLoadFailed " + imgUrl);
                    if (defaultImage != null) {
                        LogUtils.error(TAG, "setPosterImageFinal fail show default. " + imgUrl);
                        defaultImage.setVisibility(VISIBLE);
                    }
                    posterImage.setImageDrawable(null);
                }
            },R.drawable.default_picture_small);
        } else {
            if (defaultImage != null) {
                defaultImage.setVisibility(VISIBLE);
            }
            posterImage.setImageDrawable(null);
        }
    }

    /**
     * Loads the URL straight into the given view and toggles the shared placeholder on success or
     * failure. An empty URL shows the placeholder and clears the view. Both listener methods
     * return false, so Glide still delivers the result to the view.
     */
    protected void setPosterImageFinal(final String imgUrl, final ImageView posterImage) {
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageUtils.loadImageView(imgUrl, posterImage, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    LogUtils.error(TAG, "setPosterImageFinal onLoadFailed " + imgUrl);
                    if (defaultImage != null) {
                        LogUtils.error(TAG, "setPosterImageFinal fail show default. " + imgUrl);
                        defaultImage.setVisibility(VISIBLE);
                    }
                    posterImage.setImageDrawable(null);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    LogUtils.error(TAG, "setPosterImageFinal onResourceReady " + imgUrl);
                    if (defaultImage != null) {
                        LogUtils.error(TAG, "setPosterImageFinal success " + imgUrl);
                        defaultImage.setVisibility(GONE);
                    }
                    return false;
                }
            });
        } else {
            LogUtils.error(TAG, "setPosterImageFinal image url is empty ");
            if (defaultImage != null) {
                defaultImage.setVisibility(VISIBLE);
            }
            posterImage.setImageDrawable(null);
        }
    }

    /**
     * Every invalidate() call on this view rebinds the current data through setCellDataByUiType,
     * which includes emptyData, so a redraw request also restarts loops and releases video.
     */
    @Override
    public void invalidate() {
        setCellDataByUiType(cellType, recommendBean);
        super.invalidate();
    }

    /**
     * Children without explicit params fill the parent. Their gravity stays 0, which onLayout
     * places at the top-left.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Re-requests the current program for a live-linked first item (link type 15). The reply goes
     * through channelConsumer's code check like the original request. Other cells ignore this
     * notification.
     */
    @Override
    public void notifyProgramChanged() {
        if (recommendBean != null) {
            List<RecommendItem> items = recommendBean.getItems();

            if (items == null || items.isEmpty()) {
                return;
            }
            RecommendItem firstItem = items.get(0);
            if (firstItem != null) {
                if (firstItem.getLinkType() == 15 && programDataHolderInterface != null) {
                    String channelCode = getChannelCodeFromRecommend(recommendBean);
                    channelConsumer.setChannelCode(channelCode);
                    Log.d(TAG, "setCellDataByUiType: channelCode = " + channelCode + " and channelConsumer = " + channelConsumer);
                    programDataHolderInterface.getProgram(channelCode, channelConsumer);
                }
            }
        }
    }

    @Override
    public PluginState getPlugin() {
        // Queried fresh from the provider for the current bean on each call, never cached.
        return mPluginStateProvider == null ? null : mPluginStateProvider.getPluginState(recommendBean);
    }

    @Override
    public UiStateChangeable getChangeable() {
        // The download mask doubles as the UI-state target the plugin framework updates.
        return pluginView;
    }

    public void setFloorType(int type) {
        this.floorType = type;
    }

    /**
     * The content holder that the focus animation scales.
     */
    public View getNormalView() {
        return contentHolderView;
    }

    /**
     * The back poster that the focus animation translates and scales.
     */
    public View getFloatView() {
        return backPosterImage;
    }

    /**
     * Tests only the first item's URI with PatternUtils.parseLive. With no bean or no items, the
     * result is false.
     */
    public boolean isLive() {
        boolean result = false;
        if (recommendBean != null) {
            List<RecommendItem> items = recommendBean.getItems();

            if (items == null || items.isEmpty()) {
                return false;
            }
            RecommendItem firstItem = items.get(0);
            result = PatternUtils.parseLive(firstItem.getUri());
        }


        return result;
    }

    /**
     * Hiding the tab pauses rotation. Showing it resumes rotation only while unfocused, since
     * focused cells keep their current item. Video cells then recheck visibility after layout, or
     * report invisible if the parent page is hidden.
     */
    public void onTabChanged(boolean show) {
        if (!show) {
            if (mLoopHandler != null) {
                mLoopHandler.pauseLoop();
            }
        } else {
            if (mLoopHandler != null && !isFocused()) {
                mLoopHandler.startLoop();
            }
        }

        if (isVideoType()) {
            List<RecommendItem> items = recommendBean == null ? null : recommendBean.getItems();
            RecommendItem item = (items != null && items.size() > 0) ? items.get(0) : null;
            String title = (item != null) ? item.getTitle() : null;
            LogUtils.debug(TAG, "[onTabChanged] @" + hashCode() + ", title=" + title
                    + ", visible=" + show);
            if (isParentPageVisible()) {
                postDetectVideoViewVisible();
            } else {
                onDetectVideoViewInvisible();
            }
        }
    }

    /**
     * Treated exactly as a tab visibility change.
     */
    public void onTabDataBound(boolean show) {
        onTabChanged(show);
    }

    /**
     * A nonzero state means scrolling, and the manager hears about it right away. State 0 goes
     * through scrollEvent so the visibility check runs once, after scrolling settles. Non-video
     * cells ignore scroll state.
     */
    public void onScrollStateChanged(int scrollState) {
        Log.d(TAG, "onScrollStateChanged: view = " + this + " scrollState = " + scrollState);
        if (isVideoType()) {
            if (scrollState != 0) {
                onVideoViewScrolling();
            } else {
                scrollEvent.scrolledEventTrigger();
            }
        }
    }

    /**
     * Follows the same rules as onScrollStateChanged for scroll state changes reported by a
     * multi-floor container.
     */
    public void onMultiFloorScroll(int scrollState, int floorIndex) {
        if (isVideoType()) {
            if (scrollState != 0) {
                onVideoViewScrolling();
            } else {
                scrollEvent.scrolledEventTrigger();
            }
        }
    }

    /**
     * Runs after the debounce. The cell counts as visible only if the parent page is visible and
     * part of the cell is on screen.
     */
    private void onScrollEventDebounced() {
        if (isVideoType()) {
            LogUtils.debug(TAG, "[onScrollEventDebounced]");
            boolean visible = isParentPageVisible();
            if (mGuideVideoRect == null) {
                mGuideVideoRect = new Rect();
            }
            // The non-short-circuit & always calls getGlobalVisibleRect, refreshing
            // mGuideVideoRect, even when the page is not visible.
            if (visible & getGlobalVisibleRect(mGuideVideoRect)) {
                onDetectVideoViewVisible();
            } else {
                onDetectVideoViewInvisible();
            }
        }
    }

    /**
     * Posted so bounds are current. Unlike onScrollEventDebounced, it does not check page
     * visibility here, but onDetectVideoViewVisible checks it before reporting.
     */
    private void postDetectVideoViewVisible() {
        post(new Runnable() {
            @Override
            public void run() {
                boolean visible = false;
                if (isVideoType()) {
                    if (mGuideVideoRect == null) {
                        mGuideVideoRect = new Rect();
                    }
                    visible = getGlobalVisibleRect(mGuideVideoRect);
                }
                if (visible) {
                    onDetectVideoViewVisible();
                } else {
                    onDetectVideoViewInvisible();
                }
            }
        });
    }

    @Override
    public void setDrawableObserver(DrawableObserver drawableObserver) {
        drawableObserverReference = new WeakReference<>(drawableObserver);
    }

    /**
     * Only AI floor cells react. The wave badge shows while playing and is hidden otherwise, and
     * focus loss also hides it.
     */
    public void notifyResumePlay(boolean play) {
        if (isAiRecmd()) {

            if (play) {
                mAiPlayConner.setVisibility(VISIBLE);
            } else {
                mAiPlayConner.setVisibility(INVISIBLE);
            }
        }
    }

    public void initJxData(JXDataInterface jxDataInterface, final int liveType, final String liveKey) {
        // The previous handler is dropped, so it stops redrawing this cell for its old code.
        cancelJxData();
        // A null interface leaves the cell without a JX handler, so chooseNormalImageText falls
        // back to setNormalImageText.
        if (jxDataInterface != null) {
            mJXCellViewGroup = new JXCellViewHandler(this);
            mJXCellViewGroup.initJxData(jxDataInterface, liveType, liveKey);
        }
    }

    public void cancelJxData() {
        if (mJXCellViewGroup != null) {
            mJXCellViewGroup.clear();
            mJXCellViewGroup = null;
        }
    }

    /**
     * For video types the current item comes from the manager's playlist position. Type 8 uses the
     * rotation index when it is within range. Every other case returns the first item, and there
     * is no item without a bean or items.
     */
    public RecommendItem getItem() {
        RecommendItem item = null;
        if (recommendBean != null) {
            if (isVideoType()) {
                item = mGuideViewManager == null ? null : mGuideViewManager.getCurrentRecommendItem(videoView);
            } else {
                List<RecommendItem> itemBeen = recommendBean.getItems();
                if (itemBeen != null && !itemBeen.isEmpty()) {
                    if (cellType == 8 && itemIndex < itemBeen.size()) {
                        item = itemBeen.get(itemIndex);
                    } else {
                        item = itemBeen.get(0);
                    }
                }
            }
        }
        return item;
    }

    /**
     * On focus, types 8 and 12 and the video types show their text. The title scrolls as an
     * endless marquee and rotation pauses. On focus loss all of this is reversed, the AI wave
     * badge is hidden and rotation restarts. Only non-video cells play the scale animation, and
     * the plugin mask is told either way.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            if (cellType == 12 || cellType == 8 || isVideoType()) {
                cellTitle.setVisibility(VISIBLE);
                cellDes.setVisibility(VISIBLE);
                textBackgroundView.setVisibility(VISIBLE);
            }
            cellTitle.setSelected(true);
            cellTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the marquee indefinitely, while 0 on focus loss stops it.
            cellTitle.setMarqueeRepeatLimit(-1);
            mLoopHandler.pauseLoop();
        } else {
            if (cellType == 12 || cellType == 8 || isVideoType()) {
                cellTitle.setVisibility(GONE);
                cellDes.setVisibility(GONE);
                textBackgroundView.setVisibility(GONE);
            }
            cellTitle.setSelected(false);
            cellTitle.setEllipsize(TextUtils.TruncateAt.END);
            cellTitle.setMarqueeRepeatLimit(0);
            mAiPlayConner.setVisibility(INVISIBLE);
            mLoopHandler.startLoop();

        }
        if (!isVideoType()) {
            doScaleAnimation(gainFocus);
        }
        pluginView.onFocusChanged(gainFocus);
    }

    /**
     * Cancels the opposite animator before starting this one, and does not restart an animator
     * that is already running.
     */
    private void doScaleAnimation(boolean gainFocus) {
        if (gainFocus) {
            if (unfocusValueAnimator.isRunning()) {
                unfocusValueAnimator.cancel();
            }
            if (!focusValueAnimator.isRunning()) {
                focusValueAnimator.start();
            }
        } else {
            if (focusValueAnimator.isRunning()) {
                focusValueAnimator.cancel();
            }
            if (!unfocusValueAnimator.isRunning()) {
                unfocusValueAnimator.start();
            }
        }
    }

    public void setGuideVideoViewManager(IGuideVideoViewManager viewManager) {
        this.mGuideViewManager = viewManager;
    }

    /**
     * The attached flag is set before the posted check, because onDetectVideoViewVisible returns
     * early when it is false.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;

        post(new Runnable() {
            @Override
            public void run() {
                onDetectVideoViewVisible();
            }
        });
    }

    /**
     * Clears the attached flag first, so visibility checks still posted to the queue become
     * no-ops. The video is then reported invisible and rotation pauses.
     */
    @Override
    protected void onDetachedFromWindow() {
        LogUtils.debug(TAG, "onDetachedFromWindow ");
        mAttachedToWindow = false;
        onDetectVideoViewInvisible();
        if (mLoopHandler != null) {
            mLoopHandler.pauseLoop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Stop reports the video as invisible and pauses rotation, without unbinding data.
     */
    public void onActivityStop() {
        onDetectVideoViewInvisible();
        if (mLoopHandler != null) {
            mLoopHandler.pauseLoop();
        }
    }

    /**
     * Restart reports visibility again and resumes rotation only while unfocused.
     */
    public void onActivityRestart() {
        onDetectVideoViewVisible();
        if (mLoopHandler != null && !isFocused()) {
            mLoopHandler.startLoop();
        }
    }

    /**
     * Requires a video type, attachment to a window and a visible parent page. It reports to the
     * manager only when part of the cell is on screen. A negative result does not clear
     * mGuideVideoVisible; that is left to onDetectVideoViewInvisible.
     */
    private void onDetectVideoViewVisible() {
        if (!isVideoType() || !mAttachedToWindow || !isParentPageVisible()) {
            return;
        }
        if (mGuideVideoRect == null) {
            mGuideVideoRect = new Rect();
        }
        boolean old = mGuideVideoVisible;
        boolean visible = getGlobalVisibleRect(mGuideVideoRect);
        LogUtils.debug(TAG, "[onDetectVideoViewVisible] old=" + old + ", new="
                + visible);
        if (visible) {
            mGuideVideoVisible = true;
            if (mGuideViewManager != null) {
                mGuideViewManager.onVideoViewVisible(videoView);
            }
        }

    }

    /**
     * Acts only if the cell was last marked visible, so the manager gets one invisibility report
     * for each visibility report, however many times this runs.
     */
    private void onDetectVideoViewInvisible() {
        boolean shouldInvisible = mGuideVideoVisible;
        if (shouldInvisible || isVideoType()) {
            LogUtils.debug(TAG, "[onDetectVideoViewInvisible] shouldInvisible=" + shouldInvisible);
        }
        if (shouldInvisible) {
            mGuideVideoVisible = false;
            if (videoView != null) {
                videoView.setVisibility(GONE);
            }
            if (mGuideViewManager != null) {
                mGuideViewManager.onVideoViewInvisible(videoView);
            }
        }
    }

    /**
     * Scroll notices go to the manager only while the video is marked visible.
     */
    private void onVideoViewScrolling() {
        if (isVideoType()) {
            if (mGuideVideoVisible && mGuideViewManager != null) {
                mGuideViewManager.onVideoViewScrolling(videoView);
            }
        }
    }

    /**
     * An empty URL clears the badge. Otherwise the view's layout params are switched to
     * WRAP_CONTENT so the badge takes the loaded image's size before the image loads into it.
     */
    private void loadConnerImage(String url, final ImageView imageView) {

        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
        } else {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ImageUtils.loadImageView(url, imageView);
        }
    }

    /**
     * Without a page visibility interface, the page counts as visible.
     */
    private boolean isParentPageVisible() {
        return pageVisibilityInterface == null || pageVisibilityInterface.isParentPageVisibility(this);
    }

    /**
     * Logs every draw pass before delegating to the normal drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        LogUtils.debug(TAG, "draw");
        super.draw(canvas);
    }

    /**
     * Data source the cell asks for live programs and AI recommended programs. getProgram answers
     * through the consumer, possibly later.
     */
    public interface ProgramInterface {
        void getProgram(String channelCode, ChannelConsumerInterface consumer);

        /**
         * Returns the program and a second string stored as programRecmdId, or null when there is
         * no recommendation.
         */
        Pair<Program, String> getRecommendProgram(String reqID, String contentType);

        String getCurrentPlayChannel();
    }

    public interface ChannelConsumerInterface {
        void bindProgram(Program program, String channelName);
    }

    /**
     * Lets the hosting page say whether the page containing this cell is shown. Video visibility
     * checks consult it.
     */
    public interface IPageVisibilityInterface {
        boolean isParentPageVisibility(TypeChangeCellViewGroup cellView);
    }

    /**
     * Re-reads the plugin state from the provider rather than using a passed value. If the
     * provider returns null, the mask keeps its current state.
     */
    @Override
    public void onPackageSynced() {
        PluginState pluginState = mPluginStateProvider == null ? null : mPluginStateProvider.getPluginState(recommendBean);
        if (pluginState != null) {
            bindPluginState(pluginState);
        }
    }

    /**
     * The passed state is not used. The provider is queried again, and a null answer leaves the
     * mask unchanged.
     */
    @Override
    public void onPluginStateChanged(PluginState state) {
        PluginState pluginState = mPluginStateProvider == null ? null : mPluginStateProvider.getPluginState(recommendBean);
        if (pluginState != null) {
            bindPluginState(pluginState);
        }
    }

    /**
     * Video types never become rounded, even when requested.
     */
    public void setRoundConner(boolean isRoundConner) {
        this.isRoundConner = isRoundConner;
        setAllImageViewRound(!isVideoType() && isRoundConner);
    }

    /**
     * Applies one corner radius to every image layer and builds the focus frame. The frame is a
     * white stroke drawn only in the focused state, over an empty drawable for all other states.
     */
    private void setAllImageViewRound(boolean isRoundConner) {

        GradientDrawable transparentShape = new GradientDrawable();

        GradientDrawable focusShape = new GradientDrawable();
        View focusBackground = findViewById(R.id.focus_background);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width);
        float connerRadius;
        if (isRoundConner) {
            connerRadius = getResources().getDimensionPixelSize(R.dimen.round_conner_radius);
        } else {
            connerRadius = getResources().getDimensionPixelSize(R.dimen.round_conner_none_radius);
        }
        focusShape.setStroke(strokeWidth, Color.WHITE);
        // Half the stroke is added so the outline's radius lines up with the images inside it. A
        // radius of 8 and a stroke of 4 give 10. strokeWidth / 2 is int division, so a stroke of 3
        // adds 1.
        focusShape.setCornerRadius(connerRadius + strokeWidth / 2);

        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching state set, and the empty set matches
        // everything, so the focused entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_focused}, focusShape);
        drawable.addState(new int[]{}, transparentShape);
        focusBackground.setBackgroundDrawable(drawable);
        posterImage.setRadius(connerRadius);
        backPosterImage.setRadius(connerRadius);
        backgroundView.setRadius(connerRadius);
        defaultImage.setRadius(connerRadius);
        pluginView.setRoundConnerRadius(connerRadius);

        // Each overlay is rounded only where it meets the cell's edge. The text background uses
        // the last two radius slots, the same slots the two bottom badges use below.
        textBackgroundView.setRadius(0, 0, connerRadius, connerRadius);

        mConnerLeftUp.setRadius(connerRadius, 0, 0, 0);
        mConnerRightUp.setRadius(0, connerRadius, 0, 0);
        mConnerLeftDown.setRadius(0, 0, connerRadius, 0);
        mConnerRightDown.setRadius(0, 0, 0, connerRadius);
    }

    /**
     * Rotates type 8 items on its Looper. setLoop loads the list and shows item 0 at once. While
     * loop is true and there are at least two items, each message shows the next item and
     * schedules another one 3600 ms later, wrapping with modulo. pauseLoop and stopLoop remove
     * pending messages, and stopLoop also empties the list.
     */
    private static class LoopHandler extends Handler {
        final WeakReference<IndexChangeListener> indexChangeListenerWeakReference;
        private final List<RecommendItem> items;
        private AtomicBoolean loop = new AtomicBoolean(false);
        private int index;

        LoopHandler(IndexChangeListener mIndexChangeListener) {
            super();
            this.indexChangeListenerWeakReference = new WeakReference<>(mIndexChangeListener);
            this.items = new ArrayList<>();
        }

        /**
         * Removes the pending tick and clears the flag, so nothing advances until startLoop.
         */
        public void pauseLoop() {
            removeMessages(0);
            loop.set(false);
        }

        /**
         * Removes any pending tick before scheduling, so repeated calls never stack several
         * timers. The first advance comes 3600 ms later, not immediately.
         */
        public void startLoop() {
            removeMessages(0);
            loop.set(true);
            delayToNext();
        }

        /**
         * Overriding dispatchMessage handles every message the same way, whatever its what value.
         * Each one advances an item and reschedules.
         */
        @Override
        public void dispatchMessage(Message msg) {
            showIndexItem();
            delayToNext();
        }

        /**
         * Nothing is scheduled while paused or with fewer than two items, so a single item never
         * rotates.
         */
        void delayToNext() {
            if (loop.get() && !items.isEmpty() && items.size() > 1) {
                sendEmptyMessageDelayed(0, 3600);
            }
        }

        /**
         * Notifies the listener with the current index, then advances it. With 3 items the index
         * goes 0, 1, 2, 0. If the listener has been collected, the index still advances.
         */
        private void showIndexItem() {
            IndexChangeListener indexChangeListener = indexChangeListenerWeakReference.get();
            Log.d(TAG, "showIndexItem: indexChangeListener = " + (indexChangeListener != null));
            if (indexChangeListener != null) {
                indexChangeListener.onNext(items.get(index), index);
            }
            if (items.size() > 0) {
                index = (index + 1) % items.size();
            }
        }

        /**
         * The list is copied, so later changes to the caller's list do not affect rotation. Item 0
         * is shown right away and the index moves to 1.
         */
        void setLoop(List<RecommendItem> items) {
            this.items.clear();
            this.items.addAll(items);
            index = 0;
            showIndexItem();
        }

        /**
         * Removes pending ticks and empties the list, but leaves the loop flag as it is.
         */
        void stopLoop() {
            removeMessages(0);
            items.clear();

        }

    }

    private interface IndexChangeListener {

        void onNext(RecommendItem item, int index);
    }

    /**
     * Adds the channel code of the latest request to the consumer, so bindProgram can drop replies
     * for other channels.
     */
    private abstract class ChannelConsumer implements ChannelConsumerInterface {
        protected String channelCode;

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }

    /**
     * Callback for redoing a bind that was postponed while scrolling.
     */
    public interface DelaySetter {
        void delaySet();
    }

    /**
     * Retries a postponed bind every 600 ms until the shared scrolling flag is false. It keeps
     * only a weak reference to the setter.
     */
    private static class ScrollDelayHandler extends Handler {
        private WeakReference<DelaySetter> imageSetterWeakReference;

        ScrollDelayHandler() {
            super();
        }

        /**
         * A new request replaces the setter and restarts the 600 ms wait, so several binds during
         * one scroll lead to a single rebind.
         */
        public void startDelay(DelaySetter imageSetter) {
            this.imageSetterWeakReference = new WeakReference<>(imageSetter);
            removeMessages(1);
            sendEmptyMessageDelayed(1, 600);
        }

        /**
         * When scrolling has stopped, the setter runs once. Otherwise the check repeats after
         * another 600 ms. A collected setter makes notifySetImage do nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            DelaySetter imageSetter = imageSetterWeakReference.get();
            if (imageSetter == null) {
                removeMessages(1);
            }
            if (!mIsScrollingFlag.get()) {
                removeMessages(1);
                notifySetImage();
            } else {
                sendEmptyMessageDelayed(1, 600);
            }

        }

        /**
         * Runs the setter only if it is still reachable.
         */
        public void notifySetImage() {
            DelaySetter imageSetter = imageSetterWeakReference.get();
            if (imageSetter != null) {
                imageSetter.delaySet();
            }
        }

    }

    /**
     * Margin params plus a cell_gravity bit field that onLayout reads: bits 1 and 2 are
     * horizontal, bits 4 and 8 are vertical.
     */
    public static class LayoutParams extends MarginLayoutParams {
        int gravity;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs,
                    R.styleable.TypeChangeCellViewGroup);
            // XML-inflated children default to 5, which is top-left, when cell_gravity is absent.
            gravity = a.getInt(R.styleable.TypeChangeCellViewGroup_cell_gravity, 5);
            a.recycle();
        }

        /**
         * Params built in code keep gravity 0, which onLayout also places at the top-left.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
