/*
 * Backs a RecyclerView of floors. Each row is an UnScrollFloorView that is given the guide-video,
 * program, page-visibility, plugin-state and extra-data collaborators when created, and a Floor
 * when bound. Clicks and focus changes from every floor come back through this adapter to the item
 * listeners set on it. addFloor replaces the whole list and rebinds all rows. Each bind is
 * bracketed by start and end callbacks on the process listener, tagged with the tab code and hash
 * code stored by setExeProcessListener.
 */
package com.lanvezo.ott.launcher.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.cell.plugin.IPluginStateProvider;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.FloorViewInterface;
import com.lanvezo.widget.floor.UnScrollFloorView;
import com.lanvezo.widget.live.JXDataInterface;

import java.util.ArrayList;
import java.util.List;

public class FloorAdapter extends RecyclerView.Adapter<FloorAdapter.ViewHolder> implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Initialised once and never reassigned, so it is never null; its contents change only through
     * addFloor, clearList or the list returned by getFloors.
     */
    private final List<Floor> floors = new ArrayList<>();

    private final IGuideVideoViewManager guideVideoManager;
    private final TypeChangeCellViewGroup.ProgramInterface programInterface;
    private final JXDataInterface jxInterface;
    private TypeChangeCellViewGroup.IPageVisibilityInterface pageVisibilityInterface;

    private View.OnClickListener itemOnClickListener;
    private View.OnFocusChangeListener itemFocusChangeListener;
    private ExeProcessListener exeProcessListener;
    private IPluginStateProvider pluginStateProvider;

    private boolean isRoundConner;

    private int mHashCode;
    private String mTabCode;

    public FloorAdapter(IGuideVideoViewManager guideVideoManager
                        , TypeChangeCellViewGroup.ProgramInterface programInterface
                        , TypeChangeCellViewGroup.IPageVisibilityInterface pageVisibilityInterface) {
        this.guideVideoManager = guideVideoManager;
        // The extra-data source is the shared singleton rather than a constructor argument, so
        // every FloorAdapter uses the same instance.
        this.jxInterface = ExtraDataSource.getInstance();
        this.programInterface = programInterface;
        this.pageVisibilityInterface = pageVisibilityInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.debug("FloorAdapter", "onCreateViewHolder ContentView" +
                " position = " + viewType);
        // The row container is made non-focusable, so focus cannot stop on the floor view itself.
        FloorView<Floor> floorView = new UnScrollFloorView(parent.getContext());
        floorView.getView().setFocusable(false);
        floorView.getView().setFocusableInTouchMode(false);
        floorView.setOnItemClickListener(this);
        floorView.setOnItemFocusListener(this);
        floorView.setGuideVideoViewManager(guideVideoManager);
        floorView.setProgramInterface(programInterface);
        floorView.setPageVisibilityInterface(pageVisibilityInterface);
        // The plugin provider is read when a row is created, so setPluginStateProvider must be
        // called before rows exist to reach them.
        floorView.setPluginStateProvider(pluginStateProvider);
        floorView.setJxDataInterface(jxInterface);
        return new ViewHolder(floorView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        LogUtils.debug("FloorAdapter", "onBindViewHolder ContentView" +
                " position = " + position);
        // RecyclerView asks only for positions below getItemCount, which keeps this get within
        // range.
        Floor floorBean = floors.get(position);
        viewHolder.bindFloorBean(floorBean);
    }

    @Override
    public int getItemCount() {
        int result = 0;
        if (floors != null) {
            LogUtils.debug("FloorAdapter", "getItemCount ContentView size = " + floors.size());
            result = floors.size();
        }
        return result;
    }

    /**
     * Replaces the list rather than appending to it. A null argument throws from addAll after the
     * list has already been cleared, leaving it empty and with no notification sent.
     */
    public void addFloor(List<Floor> tab) {
        LogUtils.debug("FloorAdapter", "addFloor ContentView before addFloor");
        floors.clear();
        floors.addAll(tab);
        notifyDataSetChanged();
        LogUtils.debug("FloorAdapter", "addFloor ContentView after addFloor = ");
    }

    /**
     * Returns the live backing list, so edits through it bypass change notifications.
     */
    public List<Floor> getFloors() {
        return floors;
    }

    /**
     * Notifies only when something was actually removed, so clearing an already empty list
     * triggers no rebind.
     */
    public void clearList() {
        if (!floors.isEmpty()) {
            floors.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The adapter does not use the hash code and tab code itself; it passes them to the bind start
     * and end callbacks so the listener can tell which page is binding.
     */
    public void setExeProcessListener(ExeProcessListener listener, int hashCode, String tabCode) {
        exeProcessListener = listener;
        mHashCode = hashCode;
        mTabCode = tabCode;
    }

    public void setOnItemFocusListener(View.OnFocusChangeListener listener) {
        itemFocusChangeListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemOnClickListener = listener;
    }

    public void setPluginStateProvider(IPluginStateProvider pluginStateProvider) {
        this.pluginStateProvider = pluginStateProvider;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    /**
     * 配置是隐藏还是显示圆角
     */
    public void setRoundConnerFlag(boolean roundCorner) {
        // A full rebind makes every bound row pick up the new flag through setRoundConner in
        // bindFloorBean.
        isRoundConner = roundCorner;
        notifyDataSetChanged();
    }

    /**
     * Not a static class, so it reads the adapter's current listener, tab code, hash code and
     * corner flag each time a row binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        FloorViewInterface floorView;

        public ViewHolder(FloorViewInterface itemView) {
            super(itemView.getView());
            floorView = itemView;
        }

        /**
         * The corner flag is applied after the floor data, and the start and end callbacks bracket
         * both steps. With no listener set, both callbacks are skipped.
         */
        public void bindFloorBean(Floor tabBean) {
            if (exeProcessListener != null) {
                exeProcessListener.onTabBindFloorStart(mTabCode, mHashCode);
            }
            LogUtils.debug("FloorAdapter", "ContentView bindFloorBean");
            floorView.bindFloorBean(tabBean);
            floorView.setRoundConner(isRoundConner);
            if (exeProcessListener != null) {
                exeProcessListener.onTabBindFloorEnd(mTabCode, mHashCode);
            }
        }
    }
}
