/*
 * Shows one product card: the constructor inflates a layout found by name through ResourceUtil and
 * caches its title, price, stock, icon and QR-code views, but only init attaches that layout to
 * this frame. Each text or image setter keeps the raw value for its getter and pushes it into the
 * matching view at once, so setters may run before or after init. The show type, application id
 * and object id are only stored and returned here.
 */
package com.obretro.video.library.model.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obretro.video.library.utils.ResourceUtil;
import com.obretro.video.library.view.VideoItemFrameLayout;

import java.lang.ref.WeakReference;

public class ProductInfoView01 extends FrameLayout {
	private View inflate;
	private TextView tv_title, tv_money, tv_stock;
	private String icon, title, money, stock, qrCode;
	private Context context;
	private ImageView iv_qRcode;
	private ImageView iv_icon;
	private String show_type;

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	private int application_id;
	private String object_id;

	public ProductInfoView01(Context context) {
		super(context);
		this.setEnabled(true);
		this.setFocusable(true);
		this.context = context;
		int product_view01 = ResourceUtil.getLayoutId(context,
				"vca_library_product_view01");
		// A null root means the inflated tree is not attached here; init adds it as this frame's
		// only child.
		inflate = inflate(context, product_view01, null);
		iv_icon = (ImageView) inflate.findViewById(ResourceUtil.getId(context,
				"iv_detail_pri"));
		tv_title = (TextView) inflate.findViewById(ResourceUtil.getId(context,
				"tv_title_01"));
		tv_money = (TextView) inflate.findViewById(ResourceUtil.getId(context,
				"tv_money"));
		tv_stock = (TextView) inflate.findViewById(ResourceUtil.getId(context,
				"tv_stock"));
		iv_qRcode = (ImageView) inflate.findViewById(ResourceUtil.getId(
				context, "iv_QRcode"));
	}

	public void init(VideoItemFrameLayout videoItemFrameLayout,
			String hostUrl, WeakReference<Activity> activity,
			Context context, String media_id, String platform_id) {

		// Clearing first lets init run more than once, since adding the same view while it still
		// has this parent would throw.
		this.removeAllViews();
		this.addView(inflate);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// An empty string leaves the view's current text unchanged, while null is not equal to ""
		// and so still reaches setText.
		if (!"".equals(title)) {
			tv_title.setText(title);
		}
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
		if (!"".equals(money)) {
			tv_money.setText(money);
		}
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
		if (!"".equals(stock)) {
			tv_stock.setText(stock);
		}
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
		if (!"".equals(qrCode)) {
			// Same empty-string rule as the text setters: an empty value skips the Glide load, so
			// the view keeps its previous image.
			Glide.with(context).load(qrCode).into(iv_qRcode);
		}
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
		if (!"".equals(icon)) {
			Glide.with(context).load(icon).into(iv_icon);
		}
	}

	public void setApplication_id(int application_id) {
		this.application_id = application_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public int getApplication_id() {
		return application_id;
	}

	public String getObject_id() {
		return object_id;
	}
}
