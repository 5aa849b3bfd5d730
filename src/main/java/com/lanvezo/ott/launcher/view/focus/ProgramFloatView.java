package com.lanvezo.ott.launcher.view.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.ui.utils.ImageUtils;

/**
 * Card of one program: poster, name, rating, labels, directors, actors, description and the
 * play / order / episodes / favourite buttons, which go to the OperationListener.
 */
public class ProgramFloatView extends RelativeLayout {
    TextView mTvActors;
    View mWaveView;
    SwitchImageView mSwitchImageView;
    TextView mTvEpisodeSelect;
    TextView mTvDesc;
    TextView mTvFavorite;
    IndexSelectionView mIcvSelect;
    RelativeLayout mRelativeContainer;
    TextView mTvRate;
    TextView mTvProgram;
    TextView mTvPlay;
    TextView mTvLabel;
    LinearLayout mLinearOperations;
    TextView mTvOrder;
    TextView mTvDirectors;

    private Program mProgram;
    private OperationListener mListener;

    public ProgramFloatView(Context context) {
        this(context, null);
    }

    public ProgramFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.program_float_view, this);
        ButterKnife.bind(this, view);
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    public void bindData(Program program) {
        mProgram = program;
        if (program == null) {
            return;
        }
        mTvProgram.setText(program.getName());
        mTvDirectors.setText(program.getDirector());
        mTvActors.setText(program.getActor());
        mTvDesc.setText(program.getDesc());
        ImageUtils.loadImageView(program.getPoster(), mSwitchImageView, R.drawable.default_picture_small);
    }

    void requestDetail() {
        if (mListener != null && mProgram != null) {
            mListener.onRequestDetail(mProgram);
        }
    }

    void switchFavorite() {
        if (mListener != null && mProgram != null) {
            mListener.onSwitchFavorite(mProgram);
        }
    }

    void playFilm() {
        if (mListener != null && mProgram != null) {
            mListener.onPlay(mProgram);
        }
    }

    void order() {
        if (mListener != null && mProgram != null) {
            mListener.onOrder(mProgram);
        }
    }

    public interface OperationListener {
        void onRequestDetail(Program program);

        void onSwitchFavorite(Program program);

        void onPlay(Program program);

        void onOrder(Program program);
    }
}
