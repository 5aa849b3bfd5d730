/*
 * Arranges a floor's recommendation cells on a six-column grid and passes focus, clicks and
 * lifecycle events to them; placing cells on screen is left to subclasses. bindFloorBean stores
 * the floor and rebuilds children through addViewByCell, which binds child i to recommendation i
 * and removes the rest, so child indices match list indices, and the focus lookups rely on that.
 * onMeasure derives column width, gap and row heights from the screen width and the floor's row
 * ratio list, and measureChildren sizes each cell from its grid span using those values. Focus
 * entering the floor prefers the playing channel's cell, then a remembered cell, then the first
 * cell.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.plugin.bean.PluginState;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.cell.plugin.IPluginChangedCallback;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.PatternUtils;

import java.util.List;

/**
 * Registers itself as each cell's click and focus listener and as a plugin callback, so every
 * event reaches the outer listeners through this one object.
 */
public abstract class FloorView<T extends Floor> extends ViewGroup implements View.OnClickListener, View.OnFocusChangeListener, IPluginChangedCallback, FloorViewInterface<T> {

    /**
     * Pixel width of one grid column without the gap; set in onMeasure and read by
     * measureChildren.
     */
    protected int itemWidth;
    /**
     * Pixel height of each row, indexed by row; filled in onMeasure only while a floor is bound.
     */
    protected int[] itemHeights;
    protected T floorBean;
    protected View.OnClickListener itemClickListener;
    protected View.OnFocusChangeListener itemFocusListener;
    /**
     * Handed to each new cell and asked for the playing channel code when locating the playing
     * cell.
     */
    protected TypeChangeCellViewGroup.ProgramInterface programInterface;
    /**
     * Source of the last focused recommendation code; findLastFocusRecommendView clears it after
     * one lookup.
     */
    private FocusSearchInterceptor focusSearchInterceptor;
    protected IGuideVideoViewManager mGuideVideoViewManager;
    private TypeChangeCellViewGroup.IPageVisibilityInterface pageVisibilityInterface;
    /**
     * Gap in pixels between neighbouring columns and rows, recomputed on each measure from the
     * screen width.
     */
    protected int space;
    protected IPluginStateProvider pluginStateProvider;
    private JXDataInterface mJxInterface;
    /**
     * Kept so cells created by later binds get the same setting as existing ones.
     */
    private boolean isRoundConner;

    public FloorView(Context context) {
        this(context, null);
    }

    public FloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The floor itself is not focusable, so focus lands on cells; clipping is off so a focused
     * cell can draw past the floor bounds; custom drawing order lets getChildDrawingOrder put the
     * focused cell on top.
     */
    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        this.setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * With a floor bound, height becomes the sum of row heights plus one gap between each pair of
     * rows. Example: width 1920 and space 24 give itemWidth 296; two 16:9 rows of 166 each give
     * -24 + (166+24)*2 = 356. Without a floor the default size is kept and itemHeights is not
     * refreshed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (null != floorBean) {
            int column = 6;
            space = calculateSpace(getContext());
            LogUtils.debug("FloorViewV1", "onMeasure parentWidth = " + width + " space = " + space);
            itemWidth = calculateItemWidth(width, column, space);
            // Starts at minus one gap so that n rows add only n-1 gaps.
            int heightMeasure = -space;
            itemHeights = new int[floorBean.getRow()];
            for (int i = 0; i < floorBean.getRow(); i++) {
                itemHeights[i] = getItemHeightByRow(i);
                heightMeasure += itemHeights[i];
                heightMeasure += space;
            }
            height = heightMeasure;
        }
        setMeasuredDimension(width, height);
        // Runs after itemWidth, space and itemHeights are updated, because measureChildren reads
        // those fields rather than its arguments.
        measureChildren(width, height);
    }

    /**
     * Sizes each cell exactly from its grid span. Width is cellWidth columns plus the gaps between
     * them, e.g. 2 columns with itemWidth 296 and space 24 give 2*320-24 = 616. Height sums rows
     * top through top+cellHeight-1 with a gap between each, passing over rows above top.
     * top+cellHeight must not exceed the row count, and every child must carry
     * FloorView.LayoutParams.
     */
    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            FloorView.LayoutParams layoutParams = (FloorView.LayoutParams) view.getLayoutParams();
            int w = layoutParams.getCellWidth() * (itemWidth + space) - space;
            int h = 0;
            for (int k = 0; k < layoutParams.getTop() + layoutParams.getCellHeight(); k++) {
                if (k == layoutParams.getTop()) {
                    h = itemHeights[k];
                } else {
                    if (k < layoutParams.getTop() + layoutParams.getCellHeight()) {
                        h += itemHeights[k];
                        h += space;
                    }
                }
            }
            w = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            view.measure(w, h);
        }
    }

    /**
     * Computes a floor's height without a view, using the same six columns and gap as onMeasure.
     * Unlike onMeasure, it returns 0 when rowScaling is empty or lists fewer entries than the
     * floor has rows, rather than counting missing rows as height 0. Each entry must be "w:h" with
     * integer parts, or parsing throws.
     */
    public static int measureFloorHeight(int width, Floor floor, Context context) {
        int column = 6;
        int space = calculateSpace(context);
        int itemWidth = width / column - space;
        int height = 0;
        String rowScaling = floor.getRowScaling();
        if (!TextUtils.isEmpty(rowScaling)) {
            String[] split = rowScaling.split(",");
            int size = split.length;
            if (size >= floor.getRow()) {
                height += -space;
                for (int i = 0; i < floor.getRow(); i++) {
                    String item = split[i];
                    String[] array = item.split(":");
                    int itemWidthScale = Integer.parseInt(array[0]);
                    int itemHeightScale = Integer.parseInt(array[1]);
                    // Scales the column width by the row ratio, e.g. 296 at 16:9 gives 296*9/16 =
                    // 166 after integer division.
                    int itemHeight = itemWidth * itemHeightScale / itemWidthScale;
                    height += itemHeight;
                    height += space;
                }
            }
        }
        return height;
    }


    /**
     * Takes entry number row from the comma-separated "w:h" list and scales itemWidth by it; a
     * missing list or entry yields 0, so that row adds only a gap. itemWidth must already hold the
     * current measure's value.
     */
    private int getItemHeightByRow(int row) {
        int height = 0;
        String rowScaling = floorBean.getRowScaling();
        if (!TextUtils.isEmpty(rowScaling)) {
            String[] split = rowScaling.split(",");
            int size = split.length;
            if (size > row) {
                String item = split[row];
                String[] array = item.split(":");
                int itemWidthScale = Integer.parseInt(array[0]);
                int itemHeightScale = Integer.parseInt(array[1]);
                height = calculateItemHeight(itemWidth, itemWidthScale, itemHeightScale);
            }
        }
        return height;
    }

    /**
     * Multiplies before dividing so integer division truncates only once; an itemWidthScale of 0
     * throws ArithmeticException.
     */
    private int calculateItemHeight(int itemWidth, int itemWidthScale, int itemHeightScale) {
        return (itemHeightScale * itemWidth / itemWidthScale);
    }


    /**
     * Gives each column an equal share of the width minus one gap, e.g. 1920/6 - 24 = 296;
     * subclasses may override it.
     */
    protected int calculateItemWidth(int width, int column, int space) {
        return (width / column - space);
    }

    /**
     * Scales 30 pixels per 1920 of screen width and subtracts the selector stroke on both sides,
     * e.g. a 1280-wide screen gives 20 minus twice the stroke. It depends on the screen, not on
     * the floor's own width.
     */
    public static int calculateSpace(Context context) {
        int w = DisplayUtils.getScreenWidth(context);
        int cellMargin = context.getResources().getDimensionPixelOffset(R.dimen.cell_view_selector_stroke_width);
        return w * 30 / 1920 - (cellMargin * 2);
    }


    /**
     * Stores the floor and rebuilds the cells from its recommendations at once, reusing existing
     * cells by index.
     */
    @Override
    public void bindFloorBean(T floorBean) {
        this.floorBean = floorBean;
        addViewByCell();
        invalidate();
    }

    public void setPluginStateProvider(IPluginStateProvider stateProvider) {
        pluginStateProvider = stateProvider;
    }

    public void setJxDataInterface(JXDataInterface jxInterface) {
        this.mJxInterface = jxInterface;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Makes child i show recommendation i: each index reuses its child or creates one, updates its
     * grid position, then binds data. Children past the end of the list are emptied and removed;
     * with no floor or a null list, i stays 0 and every child is cleared.
     */
    protected void addViewByCell() {
        int i = 0;
        List<Recommend> cellBeen = null;
        if (null != floorBean) {
            cellBeen = floorBean.getRecmds();
        }
        if (null != cellBeen) {
            View firstView = null;
            int firstLeft = -1;
            int firstTop = -1;
            // Floors with a non-zero type take part in the playing-channel focus handling below.
            boolean isAIfloor = floorBean.getType() != 0;
            // Captured before any child is rebound or removed, so the focus handling below knows
            // whether focus was inside this floor.
            boolean isFocus = getFocusedChild() != null;

            for (; i < cellBeen.size(); i++) {
                Recommend recommendBean = cellBeen.get(i);
                TypeChangeCellViewGroup view = (TypeChangeCellViewGroup) getChildAt(i);
                String jxCode = null;
                int jxType = 0;
                // Only a first item with link type 16 can carry jx data; its uri is parsed into a
                // code and a type.
                if (recommendBean.getItems().size() > 0
                        && ((RecommendItem) recommendBean.getItems().get(0)).getLinkType() == 16) {
                    JXParam jxParam = PatternUtils.parse(((RecommendItem) recommendBean.getItems().get(0)).getUri());
                    if (jxParam != null) {
                        jxCode = jxParam.getCode();
                        jxType = jxParam.getType();
                    }
                }
                // A new cell gets this floor as click and focus listener, so its events reach the
                // outer listeners.
                if (view == null) {
                    view = new TypeChangeCellViewGroup(getContext());

                    view.setProgramDataHolderInterface(programInterface);
                    if (view != null) {
                        view.setOnFocusChangeListener(this);
                        view.setOnClickListener(this);
                        // measureChildren ignores these two sizes and uses only the grid fields
                        // set next.
                        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setLeft(recommendBean.getLeft());
                        params.setTop(recommendBean.getTop());
                        params.setCellWidth(recommendBean.getWidth());
                        params.setCellHeight(recommendBean.getHeight());
                        view.setLayoutParams(params);
                        addView(view);
                    }
                } else {
                    // A reused cell keeps its params object, which is updated in place.
                    LayoutParams params = (LayoutParams) view.getLayoutParams();
                    params.setLeft(recommendBean.getLeft());
                    params.setTop(recommendBean.getTop());
                    params.setCellWidth(recommendBean.getWidth());
                    params.setCellHeight(recommendBean.getHeight());
                }

                // Tracks one cell as the floor's first: the choice is replaced whenever a later
                // cell has a smaller left or a smaller top. Example: after a cell at left 1, top
                // 0, a cell at left 0, top 1 takes over because its left is smaller.
                if (firstView == null) {
                    firstView = view;
                    firstLeft = recommendBean.getLeft();
                    firstTop = recommendBean.getTop();
                } else {
                    if (firstLeft > recommendBean.getLeft() || firstTop > recommendBean.getTop()) {
                        firstView = view;
                        firstLeft = recommendBean.getLeft();
                        firstTop = recommendBean.getTop();
                    }
                }

                // Only jx types 1 and 2 start jx data; any other case calls cancelJxData,
                // including on reused cells that had jx data before.
                if (jxCode != null && (jxType == 1 || jxType == 2)) {
                    view.initJxData(mJxInterface, jxType, jxCode);
                } else {
                    view.cancelJxData();
                }
                // Shared collaborators are passed on every bind, so cells pick up values set after
                // they were created.
                view.setPluginStateProvider(pluginStateProvider);
                view.setGuideVideoViewManager(mGuideVideoViewManager);
                view.setPageVisibilityInterface(pageVisibilityInterface);
                view.setFloorType(floorBean.getType());
                view.setRoundConner(isRoundConner);
                view.bindCellData(recommendBean);
            }
            if (firstView != null) {
                // Gives the chosen cell an id from the hash of the floor code so it can be looked
                // up by id; getCode must not be null.
                firstView.setId(floorBean.getCode().hashCode());
            }
            LogUtils.debug("FloorViewV1", "should remove child index = " + i + " child count = " + getChildCount());
            // Surplus cells are emptied while still attached, so the focus handling below still
            // sees them; removal comes afterwards.
            for (int j = getChildCount() - 1; j >= i; j--) {
                TypeChangeCellViewGroup childAt = (TypeChangeCellViewGroup) getChildAt(j);
                childAt.bindCellData(new Recommend());
            }

            LogUtils.debug("FloorViewV1", "isAiFloor = " + isAIfloor + " isChildFocus = " + isFocus);
            // When focus was inside a non-zero-type floor, focus is moved or announced again for
            // the new data. Example: 5 cells shrink to 3 with focus on index 4 and no playing
            // channel; i is 3, so focus moves to index 2 before indices 3 and 4 are removed.
            if (isAIfloor && isFocus) {
                int currentFocusIndex = indexOfChild(getFocusedChild());
                int playingChannelIndex = findPlayingChannelIndex();
                // getChildAt(-1) returns null, which selects the branch for no playing channel.
                View playingChannelView = getChildAt(playingChannelIndex);
                if (playingChannelView != null) {
                    if (playingChannelIndex == currentFocusIndex) {
                        // Focus already sits on the playing cell, and requesting it again would
                        // not trigger onFocusChange, so the listener is called directly.
                        onFocusChange(playingChannelView, true);
                    } else {
                        playingChannelView.requestFocus();
                    }
                } else {
                    if (currentFocusIndex >= i) {
                        // i counts the bound recommendations, so i-1 is the last remaining cell;
                        // with an empty list it is -1 and nothing gets focus.
                        View viewAt = getChildAt(i - 1);
                        if (viewAt != null) {
                            viewAt.requestFocus();
                        }
                    } else {
                        // The focused cell stays; calling the listener again lets it see that cell
                        // with its new data.
                        onFocusChange(getFocusedChild(), true);
                    }
                }
            }

            // Removal follows the focus handling above; decreaseOffset lets subclasses react to
            // each removed cell.
            for (int j = getChildCount() - 1; j >= i; j--) {
                TypeChangeCellViewGroup childAt = (TypeChangeCellViewGroup) getChildAt(j);
                removeView(childAt);
                decreaseOffset(childAt);
            }
        } else {
            for (int j = getChildCount() - 1; j >= i; j--) {
                TypeChangeCellViewGroup childAt = (TypeChangeCellViewGroup) getChildAt(j);
                childAt.bindCellData(new Recommend());
                removeView(childAt);
                decreaseOffset(childAt);
            }
        }

    }

    /**
     * Empty hook called after each surplus cell is removed; subclasses may override it.
     */
    protected void decreaseOffset(TypeChangeCellViewGroup childAt) {
    }

    @Override
    public void setOnItemFocusListener(View.OnFocusChangeListener focusListener) {
        this.itemFocusListener = focusListener;
    }

    @Override
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Forwards a cell's focus change; addViewByCell also calls it directly to announce focus again
     * after rebinding.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemFocusListener != null) {
            itemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    public T getFloorBean() {
        return floorBean;
    }

    /**
     * Forwards a cell click; nothing happens until setOnItemClickListener has been called.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }


    public void setProgramInterface(TypeChangeCellViewGroup.ProgramInterface programInterface) {
        this.programInterface = programInterface;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor interceptor) {
        this.focusSearchInterceptor = interceptor;
    }

    public void setGuideVideoViewManager(IGuideVideoViewManager guideVideoViewManager) {
        this.mGuideVideoViewManager = guideVideoViewManager;
    }

    public void setPageVisibilityInterface(TypeChangeCellViewGroup.IPageVisibilityInterface theInterface) {
        this.pageVisibilityInterface = theInterface;
    }


    /**
     * Returns null when no cell matches the playing channel, since getChildAt(-1) is null.
     */
    public View getPlayingChildView() {
        return getChildAt(findPlayingChannelIndex());
    }

    /**
     * For floors with a non-zero type, returns the index of the first recommendation whose channel
     * code equals the channel programInterface reports as playing, or -1. The index serves as a
     * child index because addViewByCell binds child i to recommendation i.
     */
    private int findPlayingChannelIndex() {
        int index = -1;
        boolean isAIfloor = floorBean != null && floorBean.getType() != 0;
        if (isAIfloor) {
            String channelCode = null;
            if (programInterface != null) {
                channelCode = programInterface.getCurrentPlayChannel();
            }
            if (!TextUtils.isEmpty(channelCode) && floorBean != null && floorBean.getRecmds() != null) {
                for (Recommend recommend : floorBean.getRecmds()) {
                    if (channelCode.equals(TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend))) {
                        index = floorBean.getRecmds().indexOf(recommend);
                        break;
                    }
                }
            }
        }
        LogUtils.debug("FloorViewV1", "findPlayingChannelIndex: index = " + index);
        return index;
    }

    /**
     * Only for floors of type 0: returns the index of the recommendation whose unique code equals
     * the interceptor's last focused code, else -1. The interceptor is cleared on every call
     * whatever the type, so it answers at most one lookup.
     */
    private int findLastFocusRecommendView() {
        int index = -1;
        boolean isAIfloor = floorBean != null && floorBean.getType() == 0;
        if (isAIfloor) {
            String lastFocusRecommendCode = null;
            if (focusSearchInterceptor != null) {
                lastFocusRecommendCode = focusSearchInterceptor.lastFocusRecommendCode();
            }

            if (!TextUtils.isEmpty(lastFocusRecommendCode) && floorBean != null) {
                for (Recommend recommend : floorBean.getRecmds()) {
                    if (recommend.getUniqueCode().equals(lastFocusRecommendCode)) {
                        index = floorBean.getRecmds().indexOf(recommend);
                        break;
                    }
                }
            }
        }

        focusSearchInterceptor = null;
        LogUtils.debug("FloorViewV1", "findLastFocusRecommendView: index = " + index);
        return index;
    }

    /**
     * Picks the playing channel's cell, else the remembered cell, else the first child; indices 0
     * and -1 both lead to child 0. It reports handled whenever a child exists, whatever that
     * child's requestFocus returns; only an empty floor falls back to the ViewGroup behaviour.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean dealed = false;
        View focusChild = null;
        int playingChannelIndex = findPlayingChannelIndex();
        if (playingChannelIndex < 0) {
            playingChannelIndex = findLastFocusRecommendView();
        }

        if (playingChannelIndex > 0) {
            focusChild = getChildAt(playingChannelIndex);
        } else {
            focusChild = getChildAt(0);
        }

        if (focusChild != null) {
            focusChild.requestFocus(direction, previouslyFocusedRect);
            dealed = true;
        }
        if (!dealed) {
            dealed = super.requestFocus(direction, previouslyFocusedRect);
        }
        LogUtils.debug("FloorViewV1", "requestFocus: isDeal = " + dealed);
        return dealed;
    }

    /**
     * The playing cell wins; otherwise FocusFinder picks the child nearest the previously focused
     * rectangle in the travel direction. The default descendant search runs only when neither
     * finds a target.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        boolean dealed = false;
        int playingChannelIndex = findPlayingChannelIndex();
        boolean isPlayFloor = playingChannelIndex >= 0;
        if (isPlayFloor) {
            View myFocus = getChildAt(playingChannelIndex);
            if (myFocus != null) {
                dealed = myFocus.requestFocus(direction, previouslyFocusedRect);
            }
        } else {
            if (previouslyFocusedRect != null) {
                View myFocus = FocusFinder.getInstance().findNextFocusFromRect(this, previouslyFocusedRect, direction);
                if (myFocus != null) {
                    LogUtils.debug("FloorViewV1", "onRequestFocusInDescendants: my focus find " + myFocus);
                    myFocus.requestFocus(direction, previouslyFocusedRect);
                    dealed = true;
                }
            }
        }

        if (!dealed) {
            dealed = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return dealed;
    }

    /**
     * Passes the activity restart or stop to every cell.
     */
    public void notifyActivityStateChanged(boolean restart) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TypeChangeCellViewGroup) {
                if (restart) {
                    ((TypeChangeCellViewGroup) view).onActivityRestart();
                } else {
                    ((TypeChangeCellViewGroup) view).onActivityStop();
                }
            }
        }
    }

    public void onTabChanged(boolean isCurrentTab) {
        LogUtils.debug("FloorViewV1", "onTabChanged");
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TypeChangeCellViewGroup) {
                ((TypeChangeCellViewGroup) view).onTabChanged(isCurrentTab);
            }
        }
    }

    /**
     * Passes the page scroll offsets to each cell unchanged.
     */
    public void onMultiFloorScroll(int offsetY, int offsetYDiff) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TypeChangeCellViewGroup) {
                ((TypeChangeCellViewGroup) view).onMultiFloorScroll(offsetY, offsetYDiff);
            }
        }
    }

    public void onTabDataBound(boolean isCurrentTab) {
        LogUtils.debug("FloorViewV1", "onTabDataBound");
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TypeChangeCellViewGroup) {
                ((TypeChangeCellViewGroup) view).onTabDataBound(isCurrentTab);
            }
        }
    }

    /**
     * Only cells that report a video type get scroll state changes.
     */
    public void onScrollStateChanged(int newState) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TypeChangeCellViewGroup) {
                if (((TypeChangeCellViewGroup) view).isVideoType()) {
                    ((TypeChangeCellViewGroup) view).onScrollStateChanged(newState);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Supplies the unique code of the recommendation that last had focus, read once when focus
     * enters a type-0 floor.
     */
    public interface FocusSearchInterceptor {
        String lastFocusRecommendCode();
    }

    /**
     * Example with 4 children and focus on index 1: drawing steps 0, 1, 2, 3 map to children 0, 2,
     * 3, 1, so the focused cell is painted over its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int referenceInt = i;
        View childInFocus = getFocusedChild();
        if (childInFocus != null) {
            // If there is a child that currently has focus, then find out its position.
            int elevatedRank = indexOfChild(childInFocus);
            if (elevatedRank >= 0) {

                // When we draw the focused child, we draw it last
                if (i == childCount - 1) {
                    referenceInt = elevatedRank;
                } else if (i < elevatedRank) {
                    // Any drawings before the focus child are simply as before
                    referenceInt = i;
                } else if (i >= elevatedRank) {
                    // We have moved the index of children after the focused element
                    // by one, so increment referenceInt to account for that.
                    referenceInt = i + 1;
                }
            }
        }
        // Return the map of the actual index to the overriden index.
        return referenceInt;
    }

    /**
     * Package names are compared with equals on the provider's state, so a changed state with a
     * null package name notifies no cell.
     */
    @Override
    public void onPluginStateChanged(PluginState pluginState) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if ((v instanceof TypeChangeCellViewGroup)) {
                TypeChangeCellViewGroup cell = (TypeChangeCellViewGroup) v;
                Recommend recommend = cell.getRecommendBean();
                // Floors created before a provider was set have none; only cells whose plugin
                // package matches the changed one are notified.
                PluginState tempState = pluginStateProvider == null ? null : pluginStateProvider.getPluginState(recommend);
                if ((tempState != null)) {
                    String packageName = tempState.getPackageName();
                    if ((packageName != null) && (packageName.equals(pluginState.getPackageName()))) {
                        cell.onPluginStateChanged(pluginState);
                    }
                }
            }
        }
    }

    /**
     * Passes the package sync notice on to every cell.
     */
    @Override
    public void onPackageSynced()
    {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TypeChangeCellViewGroup) {
                ((TypeChangeCellViewGroup) view).onPackageSynced();
            }
        }
    }


    /**
     * Applies to existing cells now and is stored so addViewByCell applies it to cells bound
     * later.
     */
    @Override
    public void setRoundConner(boolean isRoundConner) {
        this.isRoundConner = isRoundConner;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TypeChangeCellViewGroup) {
                ((TypeChangeCellViewGroup) view).setRoundConner(isRoundConner);
            }
        }
    }

    /**
     * Grid placement in column and row units: left and top are the starting column and row,
     * cellWidth and cellHeight the spans. measureChildren reads top and both spans; the inherited
     * width and height play no part in sizing here.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        int left;
        int top;
        int cellWidth;
        int cellHeight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getCellWidth() {
            return cellWidth;
        }

        public int getCellHeight() {
            return cellHeight;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setCellWidth(int cellWidth) {
            this.cellWidth = cellWidth;
        }

        public void setCellHeight(int cellHeight) {
            this.cellHeight = cellHeight;
        }
    }
}
