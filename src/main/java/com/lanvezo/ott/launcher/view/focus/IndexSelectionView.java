package com.lanvezo.ott.launcher.view.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvezo.ott.smart.R;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.view.VerticalGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode picker: the episodes of a program as a grid of numbers, with the count and how far the
 * program has been updated.
 */
public class IndexSelectionView extends RelativeLayout {
    RelativeLayout mRelativeContent;
    TextView mTvUpdate;
    ImageView mImgDownArrow;
    TextView mTvTotal;
    LoadingCircleView mLoadingView;
    GridView mGridEpisodes;
    VerticalGridView mRecycleTabs;
    ImageView mImgUpArrow;

    private OnEpisodeClickListener mListener;

    public IndexSelectionView(Context context) {
        this(context, null);
    }

    public IndexSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.index_selection_view, this);
        ButterKnife.bind(this, view);
        mGridEpisodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onEpisodeClick(position + 1);
                }
            }
        });
    }

    public void showLoading() {
        mRelativeContent.setVisibility(View.INVISIBLE);
        mLoadingView.show();
    }

    /** Shows episodes 1..updatedTo of total; a click reports the episode number. */
    public void setEpisodes(int total, int updatedTo, OnEpisodeClickListener listener) {
        mListener = listener;
        mLoadingView.hide();
        mRelativeContent.setVisibility(View.VISIBLE);
        mTvTotal.setText(getResources().getString(R.string.player_episode_total, total));
        mTvUpdate.setText(getResources().getString(R.string.player_episode_update, updatedTo));
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i <= updatedTo; i++) {
            numbers.add(String.valueOf(i));
        }
        mGridEpisodes.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, numbers));
    }

    public interface OnEpisodeClickListener {
        void onEpisodeClick(int episode);
    }
}
