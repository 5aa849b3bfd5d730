package com.lanvezo.online.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;

/**
 * The episode picker as a dialog (topic page): an EpisodeSelectionView along the bottom of the screen. A
 * picked episode goes to the item click listener as a view whose id is the episode's EpisodeIndex; the
 * dialog then closes.
 */
public class EpisodeSelectionDialog extends Dialog {

    /** The dialog was closed: byKey by BACK, otherwise after an episode was picked. */
    public interface OnCancelListener {
        void onCancel(boolean byKey);
    }

    public static class Builder {
        private ItemDetail itemDetail;
        private int recordedEpisodeIndex;
        private AdapterView.OnItemClickListener onItemClickListener;
        private OnCancelListener onCancelListener;

        public Builder setItemDetail(ItemDetail itemDetail) {
            this.itemDetail = itemDetail;
            return this;
        }

        public Builder setRecordedEpisodeIndex(int recordedEpisodeIndex) {
            this.recordedEpisodeIndex = recordedEpisodeIndex;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public EpisodeSelectionDialog build(Context context) {
            return new EpisodeSelectionDialog(context, this);
        }
    }

    private final Builder mBuilder;
    private final EpisodeSelectionView mSelectionView;

    private EpisodeSelectionDialog(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSelectionView = new EpisodeSelectionView(context);
        setContentView(mSelectionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mBuilder.onCancelListener != null) {
                    mBuilder.onCancelListener.onCancel(true);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (mBuilder.itemDetail != null) {
            mSelectionView.show(new EpisodeSelectionView.Builder()
                    .setItemDetail(mBuilder.itemDetail)
                    .setRecordedEpisodeIndex(mBuilder.recordedEpisodeIndex)
                    .setItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            if (mBuilder.onCancelListener != null) {
                                mBuilder.onCancelListener.onCancel(false);
                            }
                            if (mBuilder.onItemClickListener != null) {
                                mBuilder.onItemClickListener.onItemClick(null, v, 0, v.getId());
                            }
                        }
                    }));
        }
    }
}
