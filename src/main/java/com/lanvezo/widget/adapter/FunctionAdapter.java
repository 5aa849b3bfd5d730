/*
 * Binds a list of FunctionBean entries to RecyclerView rows, each showing a text label with an
 * icon above it. Binding sets the title, tags the row with the bean's id and starts an async
 * bitmap load of focusRes. When the bitmap arrives, the adapter builds a selector from the plain
 * bitmap and a colour-inverted, rounded copy made by invert, then sets it as the label's top
 * drawable. The click listener is attached to each row view when its holder is created, and
 * updateData swaps the list and page name and redraws every row.
 */
package com.lanvezo.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.widget.R;
import com.lanvezo.widget.adapter.holder.ViewHolder;
import com.lanvezo.widget.utils.SelectorUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class FunctionAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Raw list set by the constructor and by updateData; onBindViewHolder casts each element to
     * FunctionBean, so any other element type throws ClassCastException.
     */
    private List<T> mDatas;
    private Context mContext;
    private View.OnClickListener mClickLisener;
    private RecommendViewJumpUtil mJumpUtil;
    private String mPageName;

    public FunctionAdapter(Context context, List datas, String PageName) {
        mDatas = datas;
        mContext = context;
        mJumpUtil = new RecommendViewJumpUtil(context);
        mPageName = PageName;
    }

    public void updateData(List datas, String pageName) {
        mDatas = datas;
        mPageName = pageName;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent,
                com.lanvezo.widget.R.layout.function_menu_item);
        // The listener is read at creation time, so rows created before setClickListener keep the
        // value held then, which may be null.
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final FunctionBean bean = (FunctionBean) mDatas.get(position);
        holder.setText(R.id.text, bean.title);
        holder.getConvertView().setTag(bean.id);

        final String res = bean.focusRes;
        final TextView textView = holder.getView(R.id.text);
        // The text view is tagged with this very res string; a recycled row rebound to another
        // item gets a different tag, and the identity check in the callback drops the late bitmap
        // instead of showing the wrong icon.
        textView.setTag(R.id.text, res);
        // Clears the icon left by the row's previous item while the new one loads.
        textView.setCompoundDrawables(null, null, null, null);
        ImageUtils.displayImageBitmap(res, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                    @Nullable Transition<? super Bitmap> transition) {
                if (textView.getTag(R.id.text) != res) {
                    return;
                }
                //1.生成反色的bitmap
                Bitmap changed_bitmap = invert(Bitmap.createBitmap(resource));
                //2.生成圆角的bitmap
                RoundedBitmapDrawable rounded_changed_bitmap = RoundedBitmapDrawableFactory.create(
                        mContext.getResources(), changed_bitmap);
                rounded_changed_bitmap.setCornerRadius(42);
                rounded_changed_bitmap.setAntiAlias(true);
                rounded_changed_bitmap.setDither(true);
                //3.生成normal的bitmap
                Drawable normalDrawable = new BitmapDrawable(mContext.getResources(), resource);
                //4.生成statelist
                Drawable drawable = SelectorUtils
                        .newSelector(mContext, normalDrawable, rounded_changed_bitmap);
                // setCompoundDrawables uses the drawable's existing bounds, so they are set here
                // to the px84 dimension in both directions; an unbounded drawable would be drawn
                // at zero size.
                drawable.setBounds(0, 0,
                        (int) mContext.getResources().getDimension(R.dimen.px84),
                        (int) mContext.getResources().getDimension(R.dimen.px84));
                ((TextView) holder.getView(R.id.text))
                        .setCompoundDrawables(null, drawable, null, null);

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }
        }, com.lanvezo.widget.R.drawable.transparent);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setClickListener(View.OnClickListener lisener) {
        mClickLisener = lisener;
    }

    protected void setListener(ViewHolder holder) {
        holder.getConvertView().setOnClickListener(mClickLisener);
    }

    /**
     * This adapter reads only id, title and focusRes. The constructor takes focusRes before res,
     * the reverse of the field order.
     */
    public static class FunctionBean {

        public int id;
        public String title;
        public String res;
        public String focusRes;
        public String url;

        public FunctionBean(int index, String item, String focusRes, String res, String url) {
            id = index;
            title = item;
            this.res = res;
            this.focusRes = focusRes;
            this.url = url;
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size and only reads src. The inversion matrix
     * maps each colour channel c to 255 - c and keeps alpha, so an opaque pixel (200, 50, 0)
     * becomes (55, 205, 255).
     */
    public Bitmap invert(Bitmap src) {
        int height = src.getHeight();
        int width = src.getWidth();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The white fill stays wherever src is transparent, because drawBitmap blends the filtered
        // pixels over it.
        bitmap.eraseColor(0xFFFFFFFF);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        //饱和度矩阵
        ColorMatrix matrixGrayscale = new ColorMatrix();
        // A saturation of 1.0 leaves colours unchanged, so the combined filter acts as the
        // inversion alone.
        matrixGrayscale.setSaturation(1.0f);
        //颜色取反矩阵
        ColorMatrix matrixInvert = new ColorMatrix();
        matrixInvert.set(new float[]{
                -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
                0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
                0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
        //先应用饱和度矩阵，再取反
        matrixInvert.preConcat(matrixGrayscale);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrixInvert);
        paint.setColorFilter(filter);

        canvas.drawBitmap(src, 0, 0, paint);

        return bitmap;
    }
}
