/*
 * Renders one poster tile of a video detail row. The row type given at construction decides both
 * the tile's size and margins and how bindData reads its data object. bindData first converts the
 * raw object into an ItemBean through transfer. It then fills the name, voice tag, poster, up to
 * four corner marks and the score from that bean, and stores the raw object as the view's tag.
 * Focus changes show the score only when its text is a legal rating, and they scale the tile and
 * switch the name's marquee, so the score's visibility depends on the text left by the last bind.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.ott.data.entity.onlinevideo.LiteAlbum;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.utils.RatingUtils;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

/**
 * Description:电影详情页Row展示类
 */
public class VideoDetailPosterView extends BestvFrameLayout
        implements View.OnFocusChangeListener,
        IItemView {

    private ImageView mImgPoster;
    private ImageView mImgUpLeft;
    private ImageView mImgUpRight;
    private ImageView mImgBottomLeft;
    private ImageView mImgBottomRight;
    
    private TextView mTvScore;
    private TextView mTvName;

    /**
     * Fixed at construction; getDefaultLayoutParams and transfer both switch on it, so the object
     * passed to bindData must be of the class matching this type or the cast in transfer throws.
     */
    private VideoDetailRowFactory.RowType mRowType;
    
    public VideoDetailPosterView(Context context, VideoDetailRowFactory.RowType rowType) {
        super(context);
        mRowType = rowType;
        // With attachToRoot true the layout's children are added directly under this frame, so the
        // findViewById calls below must come after this inflate.
        LayoutInflater.from(context).inflate(R.layout.video_detail_content_item, this, true);

        mImgPoster = findViewById(R.id.img_poster);
        mImgUpLeft = findViewById(R.id.img_up_left);
        mImgUpRight = findViewById(R.id.img_up_right);
        mImgBottomLeft = findViewById(R.id.img_bottom_left);
        mImgBottomRight = findViewById(R.id.img_bottom_right);
        mTvScore = findViewById(R.id.tv_score);
        mTvName = findViewById(R.id.tv_name);

        setFocusable(true);
        // Children may draw past this frame's padding and bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_item_white_border));
        setOnFocusChangeListener(this);
        // mRowType must already be assigned, because getDefaultLayoutParams switches on it and a
        // null enum in a switch throws.
        setLayoutParams(getDefaultLayoutParams());
    }

    @Override
    public void bindData(Object data) {
        // A null object changes nothing, so every child and the tag keep the values from any
        // earlier bind.
        if (data != null) {
            ItemBean itemBean = transfer(data);
            // Only SPOTLIGHT and PROGRAM rows set a name; ALBUM and POSITION rows keep an empty
            // name, so their name view is hidden.
            if (!TextUtils.isEmpty(itemBean.name)) {
                mTvName.setText(itemBean.name);
                mTvName.setVisibility(View.VISIBLE);
            } else {
                mTvName.setVisibility(View.GONE);
            }

            // Only ALBUM rows with a non-empty name build a voice tag; every other case passes
            // null.
            setVoiceRegBag(itemBean.itemVoiceRegBag);
            ImageUtils.displayImageView(itemBean.imgUrl, mImgPoster, R.drawable.default_picture_small);
            displayImageOrGone(itemBean.upLeftMarkUrl, mImgUpLeft);
            displayImageOrGone(itemBean.upRightMarkUrl, mImgUpRight);
            displayImageOrGone(itemBean.bottomLeftMarkUrl, mImgBottomLeft);
            displayImageOrGone(itemBean.bottomRightMarkUrl, mImgBottomRight);
            // The score view is only ever hidden here, never made visible; onFocusChange shows it
            // by re-checking the text set here, and only PROGRAM rows carry a score.
            if (RatingUtils.isLegalRating(itemBean.score)) {
                mTvScore.setText(itemBean.score);
            } else {
                mTvScore.setText("");
                mTvScore.setVisibility(View.GONE);
            }
            setTag(data);
        }
    }

    /**
     * Right and bottom margins are always ROW_ITEM_GAP and width starts at 0. Only SPOTLIGHT sets
     * a width, and the POSITION types add a top margin; PROGRAM and any other type fall to the
     * default 338 height.
     */
    public ViewGroup.MarginLayoutParams getDefaultLayoutParams() {
        Resources res = getContext().getResources();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
        lp.rightMargin = VideoDetailRowFactory.ROW_ITEM_GAP;
        lp.bottomMargin = VideoDetailRowFactory.ROW_ITEM_GAP;
        switch (mRowType) {
            case SPOTLIGHT :
                lp.width=res.getDimensionPixelOffset(R.dimen.px248);
                lp.height = res.getDimensionPixelOffset(R.dimen.px140);
                break;
            case POSITION_1X1:
            case POSITION_1X2:
                lp.topMargin=res.getDimensionPixelOffset(R.dimen.px40);
                lp.height = res.getDimensionPixelOffset(R.dimen.px338);
                break;
            case ALBUM:
                lp.height = res.getDimensionPixelOffset(R.dimen.px338);
                break;
            default:
                lp.height = res.getDimensionPixelOffset(R.dimen.px338);
                break;
        }
        return lp;
    }


    @Override
    public View get() {
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Visibility is decided from the text bindData left in mTvScore, so an empty or illegal
        // rating stays hidden even while focused, and any score is hidden once focus leaves.
        if (hasFocus) {
           if (mTvScore != null) {
               if (RatingUtils.isLegalRating(mTvScore.getText().toString())) {
                   mTvScore.setVisibility(VISIBLE);
               } else {
                   mTvScore.setVisibility(GONE);
               }
           }
        } else if (mTvScore != null) {
            mTvScore.setVisibility(View.GONE);
        }

        // Scales this view rather than v; the two are the same only because the constructor
        // registers this view as its own focus listener.
        VideoDetailScaleUtils.scaleImmediately(this, hasFocus);
        MarqueeSwitcher.INSTANCE.marquee(mTvName, hasFocus);
        v.requestLayout();
    }

    /**
     * An empty or null URL hides the mark, so a reused tile does not keep the previous item's mark
     * picture.
     */
    private void displayImageOrGone(String imgUrl, ImageView imageView) {
        if (imageView != null) {
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.displayImageView(imgUrl, imageView);
            }
        }
    }

    /**
     * Type-neutral holder filled by transfer; score and name default to empty strings so the
     * checks in bindData see "" for types that never set them.
     */
    private class ItemBean {
        Object data;
        String imgUrl;
        String upLeftMarkUrl;
        String upRightMarkUrl;
        String bottomLeftMarkUrl;
        String bottomRightMarkUrl;
        String score = "";
        String name = "";
        VoiceRegBag itemVoiceRegBag;
    }

    /**
     * Casts data to the class belonging to mRowType. For position and program rows the single mark
     * picture goes to one corner chosen by markPos: 0 upper left, 1 upper right, 2 lower left, 3
     * lower right. Any other value leaves all four empty, and displayImageOrGone then hides them;
     * for example markPos 2 fills only bottomLeftMarkUrl. TITLE and STAR have no case and return a
     * bean holding only data.
     */
    private ItemBean transfer(Object data) {
        ItemBean itemBean = new ItemBean();
        itemBean.data = data;

        switch (mRowType) {
            case SPOTLIGHT:
                Spotlight spotlight = (Spotlight) data;
                itemBean.imgUrl = spotlight.getPoster();
                itemBean.name = spotlight.getTitle();
                break;

            case POSITION_1X1:
            case POSITION_1X2:
                LitePosition position = (LitePosition) data;
                itemBean.imgUrl = position.getPoster();
                itemBean.upLeftMarkUrl = (position.getMarkPos() == 0) ? position.getMarkPic() : "";
                itemBean.upRightMarkUrl = (position.getMarkPos() == 1) ? position.getMarkPic() : "";
                itemBean.bottomLeftMarkUrl = (position.getMarkPos() == 2) ? position.getMarkPic() : "";
                itemBean.bottomRightMarkUrl = (position.getMarkPos() == 3) ? position.getMarkPic() : "";
                itemBean.score = "";
                itemBean.name = "";
                break;

            case ALBUM:
                LiteAlbum album = (LiteAlbum) data;
                itemBean.imgUrl = album.getPoster();
                if (!TextUtils.isEmpty(album.getName())) {
                    itemBean.itemVoiceRegBag = new VoiceRegBag(album.getName(), album.getName());
                }
                break;

            case PROGRAM:
                Program program = (Program) data;
                itemBean.imgUrl = program.getPoster();
                itemBean.upLeftMarkUrl = (program.getMarkPos() == 0) ? program.getMarkUrl() : "";
                itemBean.upRightMarkUrl = (program.getMarkPos() == 1) ? program.getMarkUrl() : "";
                itemBean.bottomLeftMarkUrl = (program.getMarkPos() == 2) ? program.getMarkUrl() : "";
                itemBean.bottomRightMarkUrl = (program.getMarkPos() == 3) ? program.getMarkUrl() : "";
                itemBean.score = program.getRating();
                itemBean.name = program.getName();
                break;
        }
        return itemBean;
    }
}
