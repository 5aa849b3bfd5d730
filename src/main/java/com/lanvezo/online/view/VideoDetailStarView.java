/*
 * Shows an actor as a round head picture above a name. A head picture URL is loaded through Glide
 * and cut into a circle by RoundTransition. Without a URL, getColorBitmap draws a coloured disc
 * bearing the name's last character. Both paths pass through checkGrayBitmap, which redraws
 * through a gray filter when ImageUtils reports gray mode. mRadius, computed once from the header
 * view's layout width, sizes both the circle transform and the drawn disc, so the layout must give
 * that view a fixed pixel width.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.ui.utils.CustomGlideExtension;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.voice.view.BestvLinearLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

/**
 * Description:电影详情页演员展示单元视图
 */
public class VideoDetailStarView extends BestvLinearLayout implements View.OnFocusChangeListener, IItemView {
    private ImageView mImgHeader;
    private TextView mTvName;

    /**
     * Last bound star; loadHeader and getColorBitmap read it, so setStar assigns it before calling
     * them.
     */
    private Star mStar;

    /**
     * Disc colours for stars without a head picture, indexed by the hash of the name's last
     * character modulo the array length.
     */
    private static int[] HASH_BACKGROUND = {
      android.R.color.holo_green_light,
      android.R.color.holo_blue_bright,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light,
    };

    /**
     * Circle radius in pixels, shared by the Glide transform and the fallback disc.
     */
    private int mRadius;

    /**
     * Glide transform that cuts a square of side 2 x targetRadius from the top centre of the
     * source and paints it as a circle. Radius and gray mode both feed the cache key, equals and
     * hashCode, so Glide keeps separate results when either differs.
     */
    private static class RoundTransition extends BitmapTransformation {
        private static final String ID = "com.lanvezo.online.view.VideoDetailStarView.RoundTransition";
        /**
         * Reused across calls on one instance and reset at the start of each, because the circle
         * step leaves a shader set on it.
         */
        private Paint mBitMapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int targetRadius;
        private final boolean grayMode;

        RoundTransition(int targetRadius) {
            this.targetRadius = targetRadius;
            this.grayMode = ImageUtils.checkGrayModel();
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            mBitMapPaint.reset();
            mBitMapPaint.setAntiAlias(true);

            // 剪切出中间连续正方形区域
            Bitmap rectBitMap = pool.get(targetRadius * 2, targetRadius * 2, Bitmap.Config.ARGB_8888);
            Canvas rectCanvas = new Canvas(rectBitMap);

            // Centres the square horizontally and starts it at the top edge; for example width 300
            // and radius 100 give left 50, top 0, right 250, bottom 200.
            Rect src = new Rect(toTransform.getWidth() / 2 - targetRadius, 0, toTransform.getWidth() / 2 + targetRadius, targetRadius * 2);
            Rect dst = new Rect(0, 0, targetRadius * 2, targetRadius * 2);
            rectCanvas.drawBitmap(toTransform, src, dst, mBitMapPaint);

            // 输出圆形图像
            Bitmap bmRound = pool.get(targetRadius * 2, targetRadius * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmRound);
            // CLAMP repeats edge pixels outside the square, but the circle drawn below lies inside
            // it.
            BitmapShader shader = new BitmapShader(rectBitMap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitMapPaint.setShader(shader);
            canvas.drawCircle(targetRadius, targetRadius, targetRadius, mBitMapPaint);
            return checkGrayBitmap(bmRound);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key must change with every field that alters the output, or a bitmap cached
            // under another radius or gray setting would be reused.
            messageDigest.update((ID + "_" + targetRadius + "_" + grayMode).getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RoundTransition && ((RoundTransition) o).targetRadius == targetRadius
                    && ((RoundTransition) o).grayMode == grayMode;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + targetRadius * 31 + (grayMode ? 1 : 0);
        }
    }

    public VideoDetailStarView(Context context) {
        this(context, null);
    }

    public VideoDetailStarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // With attachToRoot true the header and name views become children of this layout, so they
        // can be found right below.
        LayoutInflater.from(context).inflate(R.layout.video_detail_star, this, true);
        mImgHeader = (ImageView) findViewById(R.id.img_header);
        mTvName = (TextView) findViewById(R.id.tv_name);

        setGravity(Gravity.CENTER);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setOnFocusChangeListener(this);
        setLayoutParams(getDefaultLayoutParams());

        // Half of the header width less its left and top padding; for example width 200 with both
        // paddings 10 gives 90. It is computed once from the inflated layout params and does not
        // follow later layout changes.
        mRadius = (mImgHeader.getLayoutParams().width
                - mImgHeader.getPaddingLeft() - mImgHeader.getPaddingTop()) / 2;

        Log.d("VideoDetailStarView", "==> WaterfallStarView: mRadius = " + mRadius);
    }

    @Override
    public void bindData(Object object) {
        // Anything other than a Star or null throws ClassCastException; null shows the default
        // header and clears the name.
        setStar((Star) object);
    }

    public ViewGroup.MarginLayoutParams getDefaultLayoutParams() {
        Resources res = getContext().getResources();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(0, 0);
        lp.rightMargin = VideoDetailRowFactory.ROW_ITEM_GAP;
        lp.height=res.getDimensionPixelOffset(R.dimen.px307);
        lp.width=res.getDimensionPixelOffset(R.dimen.px225);
        lp.bottomMargin=VideoDetailRowFactory.ROW_ITEM_GAP;
        return lp;
    }

    @Override
    public View get() {
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        VideoDetailScaleUtils.scaleImmediately(v, hasFocus);
        MarqueeSwitcher.INSTANCE.marquee(mTvName, hasFocus);
        v.requestLayout();
    }

    @Override
    public int getBaselineAlignedChildIndex() {
        return super.getBaselineAlignedChildIndex();
    }

    public void setStar(Star star)
    {
        mStar = star;
        // The tag is set only for a non-null star, so clearing keeps the previous tag.
        if (star != null) {
            mTvName.setText(star.getName());
            loadHeader();
            setTag(star);
        } else {
            mImgHeader.setImageDrawable(getResources().getDrawable(R.drawable.default_star_header));
            mTvName.setText("");
        }
    }

    private void loadHeader() {
        if (mStar == null) {
            return;
        }
        // An empty or null URL draws the disc at once; otherwise Glide loads in the background,
        // shows the default header meanwhile and gives up after 10000 ms.
        if (TextUtils.isEmpty(mStar.getHeadPic())) {
            Bitmap bitmap = getColorBitmap();
            bitmap = checkGrayBitmap(bitmap);
            mImgHeader.setImageBitmap(bitmap);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .dontAnimate().timeout(10000)
                    .transform(new RoundTransition(mRadius))
                    .placeholder(R.drawable.default_star_header);

            Glide.with(getContext()).load(ImageUtils.buildFinalImageUrl(mStar.getHeadPic())).apply(requestOptions).into(mImgHeader);
        }
    }

    private Bitmap getColorBitmap() {
        int bgColorId;
        // The last character's String hashCode equals its char value, so the index is never
        // negative; for example a name ending in 'A' (65) gives 65 % 4 = 1, holo_blue_bright.
        if (TextUtils.isEmpty(mStar.getName())) {
            bgColorId = HASH_BACKGROUND[0];
        } else {
            int code = mStar.getName().substring(mStar.getName().length() - 1).hashCode();
            int index = code % HASH_BACKGROUND.length;
            Log.d("VideoDetailStarView", "==> loadHeader: star name = " + mStar.getName()
                    + ",last char hashCode = " + code + ",bgIndex = " + index);
            bgColorId = HASH_BACKGROUND[index];
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(bgColorId));
        // Square of side 2 x mRadius with the circle filling it; pixels outside the circle stay
        // transparent.
        Bitmap temp = Bitmap.createBitmap(mRadius * 2, mRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawCircle(mRadius, mRadius, mRadius, paint);

        if (!TextUtils.isEmpty(mStar.getName())) {
            // 绘制姓名最后一个字符
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.px60));
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            String showLastTxt = mStar.getName().substring(mStar.getName().length() - 1);
            float x = (float) mRadius;
            // Moves the baseline down by half of ascent plus descent so the glyph's middle sits on
            // the disc centre; ascent -56 and descent 14 give y = mRadius + 21.
            float y = (float) mRadius - (paint.ascent() + paint.descent()) / 2.0F;
            canvas.drawText(showLastTxt, x, y, paint);
        }

        return temp;
    }

    /**
     * Static so the static RoundTransition can call it. In gray mode it returns a new bitmap of
     * the same size drawn through the gray filter and leaves the input as it was; otherwise it
     * returns the same bitmap.
     */
    public static  Bitmap checkGrayBitmap(Bitmap bitmap) {
        if (ImageUtils.checkGrayModel()) {
            Paint mBitMapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBitMapPaint.setColorFilter(CustomGlideExtension.getGrayColorFilter());
            Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            canvas.drawBitmap(bitmap, 0F,0F, mBitMapPaint);
            return temp;
        }
        return bitmap;
    }

}
