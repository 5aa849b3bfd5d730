/*
 * Shows a grid of function entries, each with a title and an icon loaded by Glide, and opens the
 * entry's url when it is clicked. Binding tags each row view with its bean id. The image callback
 * uses that tag to drop late results, and the click listener uses it to find the bean again. Each
 * loaded bitmap is paired with a colour-inverted, rounded copy in one selector drawable. A click
 * also sends a page-visit QoS record through the shared AdapterManager proxy, using the page name
 * given to the constructor.
 */
package com.lanvezo.ott.launcher.adapter;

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

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.base.ViewHolder;
import com.lanvezo.widget.utils.SelectorUtils;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class FunctionAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private List<T> mDatas;
    private Context mContext;
    private RecommendViewJumpUtil mJumpUtil;
	private String mPageName;

    /**
     * datas is a raw List, and binding casts each element to FunctionBean, so any other element
     * type fails with a ClassCastException at bind time.
     */
    public FunctionAdapter(Context context, List datas, String pageName) {
        mDatas = datas;
        mContext = context;
        mJumpUtil  = new RecommendViewJumpUtil(context);
		mPageName = pageName;
    }

    public static class FunctionBean {
        public int id;
        public String title;
        public String res;
        public String focusRes;
        public String url;

        public FunctionBean(int id, String item, String focusRes, String res, String url) {
            this.id = id;
            this.title = item;
            this.res = res;
            this.focusRes = focusRes;
            this.url = url;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once per holder here, not on every bind, so it reads the
        // current bean from the view tag at click time.
        final ViewHolder viewHolder = ViewHolder.createViewHolder(mContext, parent, R.layout.function_menu_item);
        setListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FunctionBean bean = (FunctionBean) mDatas.get(position);
        holder.setText(R.id.text, bean.title);
        // The click handler finds the bean through this tag.
        holder.getConvertView().setTag(bean.id);
        // The load is asynchronous and the holder may be rebound to another row before the bitmap
        // arrives.
        Glide.with(mContext).asBitmap().load(ImageUtils.buildFinalImageUrl(bean.focusRes)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Drops a stale result: if the view has since been tagged with a different id,
                // this bitmap belongs to an earlier row and must not replace its icon.
                if (!Integer.valueOf(bean.id).equals(holder.getConvertView().getTag())) {
                    return;
                }
                // The inverted copy is drawn on a new ARGB_8888 bitmap, so the resource bitmap is
                // still available for the plain drawable below.
                Bitmap changed_bitmap = invert(Bitmap.createBitmap(resource));
                RoundedBitmapDrawable rounded_changed_bitmap = RoundedBitmapDrawableFactory.create(mContext.getResources(), changed_bitmap);
                rounded_changed_bitmap.setCornerRadius(42);
                rounded_changed_bitmap.setAntiAlias(true);
                rounded_changed_bitmap.setDither(true);
                Drawable d = new BitmapDrawable(mContext.getResources(), resource);
                // SelectorUtils builds one state drawable from the plain bitmap d and the rounded
                // inverted one.
                Drawable drawable = SelectorUtils.newSelector(mContext, d, rounded_changed_bitmap);
                // setCompoundDrawables uses the drawable's own bounds and does not size it, so the
                // px84 square bounds must be set before the call or the icon would not show at the
                // intended size.
                drawable.setBounds(0, 0,(int) mContext.getResources().getDimension(R.dimen.px84), (int) mContext.getResources().getDimension(R.dimen.px84));
                ((TextView) holder.getView(R.id.text)).setCompoundDrawables(null, drawable, null, null);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected void setListener(final ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time rather than captured at creation, because the
                // holder is reused for other positions.
                if (viewHolder != null) {
                    Object objectId = viewHolder.getConvertView().getTag();
                    if (objectId instanceof Integer) {
                        int id = (int) objectId;
                        FunctionBean bean = getBeanById(id);

						mJumpUtil.startOtherModuleByAction(bean.url);

						sendPageVisitedQosLog(bean.url, bean.title);
                    }
                }
            }
        });
    }

    /**
     * Linear scan for the first FunctionBean whose id equals tag. With duplicate ids, the earliest
     * bean in the list wins. Returns null when mDatas is null or nothing matches.
     */
    private FunctionBean getBeanById(int tag) {
        if (mDatas != null) {
            for (T data : mDatas) {
                if (data instanceof FunctionBean) {
                    if (((FunctionBean) data).id == tag) {
                        return (FunctionBean) data;
                    }
                }
            }
        }
        return null;
    }

    public Bitmap invert(Bitmap src) {

        int height = src.getHeight();
        int width = src.getWidth();
        // The output starts fully white. Pixels that are transparent in src stay white, because
        // the matrix keeps alpha unchanged and the draw blends over the white background.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffffff);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix matrixGrayscale = new ColorMatrix();
        //设置饱和度
        matrixGrayscale.setSaturation(1);
        ColorMatrix matrixInvert = new ColorMatrix();
        // Each colour channel becomes 255 minus its value while alpha passes through. For example,
        // a pixel with red 40 comes out with red 215.
        matrixInvert.set(new float[]
                {
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0
                });
        // preConcat makes the saturation matrix apply first and the inversion second.
        matrixInvert.preConcat(matrixGrayscale);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrixInvert);
        paint.setColorFilter(filter);
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

	/**
	 * 发送页面访问日志
	 */
	public void sendPageVisitedQosLog(String pageElementID, String pageElementName) {
		LogUtils.debug("Qos:FunMenu", "sendPageVisitedQosLog, mPageName : " + mPageName + ", pageElementID : " + pageElementID + ", pageElementName : " + pageElementName);
		PageVisitedQosLog pv = new PageVisitedQosLog();
		pv.setPageName(mPageName);
		// Page type 1 and content type 99 are fixed for every entry sent from this menu, and both
		// times are sent as 0.
		pv.setPageType(1);
		pv.setContentType(99);
		pv.setPageElementID(pageElementID);
		pv.setPageElementName(pageElementName);
		pv.setEnterTime(0);
		pv.setLeaveTime(0);

		// Assumes AdapterManager already holds a QoS proxy; send is called on it without a null
		// check.
		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosManagerProxy.send(pv);
	}
}
