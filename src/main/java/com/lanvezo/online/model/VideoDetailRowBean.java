package com.lanvezo.online.model;

import android.view.View;

import com.lanvezo.online.view.VideoDetailRowFactory;

import java.util.List;

/**
 * One row of the detail grid below the header: its type, its elements (a String for TITLE, else the
 * entities the row's cells bind) and what a click on a cell does (the cell's tag is its entity).
 */
public class VideoDetailRowBean {
    public VideoDetailRowFactory.RowType mType;
    public List<?> mElements;
    public View.OnClickListener mOnClickListener;

    public VideoDetailRowBean(VideoDetailRowFactory.RowType type, List<?> elements,
                              View.OnClickListener onClickListener) {
        mType = type;
        mElements = elements;
        mOnClickListener = onClickListener;
    }
}
