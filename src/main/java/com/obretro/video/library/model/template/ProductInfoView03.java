/*
 * Shows a profile header with four clickable picture-and-caption slots, each of which can open its
 * own link. The constructor inflates the layout by name, caches the child views and registers this
 * object as the click listener for the four pictures. init then stores the host frame, activity
 * reference and ids and attaches the layout. Setters push text and images into the views
 * immediately, while link setters only store the value, which onClick reads when a picture is
 * tapped, so setClick and a tap on a linked picture both depend on init having run first.
 */
package com.obretro.video.library.model.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obretro.video.library.utils.ResourceUtil;
import com.obretro.video.library.utils.Util;
import com.obretro.video.library.view.VideoItemFrameLayout;

import java.lang.ref.WeakReference;

public class ProductInfoView03 extends FrameLayout implements View.OnClickListener{
	private VideoItemFrameLayout videoItemFrameLayout;
	private String hostUrl;
	private String media_id;
	private WeakReference<Activity> activity;
	private String platform_id;
	private boolean isClick = false;
	private View inflate;
	private Context context;
	private ImageView iv_head;
	private String head, name, fans, weiboInfo;
	private String show_type;
	private TextView tv_name, tv_fans, tv_weibo_info;
	private LinearLayout ll_weibo;
	private final ImageView iv_pic_01;
	private final ImageView iv_pic_02;
	private final ImageView iv_pic_03;
	private final ImageView iv_pic_04;
	private final TextView tv_text_01;
	private final TextView tv_text_02;
	private final TextView tv_text_03;
	private final TextView tv_text_04;
	/**
	 * Four parallel slots: picture0N, text0N and url0N belong to iv_pic_0N and tv_text_0N, and
	 * onClick passes one slot's values together.
	 */
	private String picture01, picture02, picture03, picture04, text01, text02, text03, text04, url01, url02, url03, url04;

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}


	private int application_id;
	private String object_id;

	public ProductInfoView03(Context context) {
		super(context);
		this.context = context;
		int product_view03 = ResourceUtil.getLayoutId(context, "vca_library_product_view03");
		inflate = inflate(context, product_view03, null);
		iv_head = (ImageView) inflate.findViewById(ResourceUtil.getId(context, "head1"));
		tv_name = (TextView) inflate.findViewById(ResourceUtil.getId(context, "name1"));
		tv_fans = (TextView) inflate.findViewById(ResourceUtil.getId(context, "fans1"));
		ll_weibo = (LinearLayout) inflate.findViewById(ResourceUtil.getId(context, "weibo1"));
		tv_weibo_info = (TextView) inflate.findViewById(ResourceUtil.getId(context, "weibo_info1"));

		iv_pic_01 = (ImageView) inflate.findViewById(ResourceUtil.getId(context, "iv_pic_01"));
		iv_pic_02 = (ImageView) inflate.findViewById(ResourceUtil.getId(context, "iv_pic_02"));
		iv_pic_03 = (ImageView) inflate.findViewById(ResourceUtil.getId(context, "iv_pic_03"));
		iv_pic_04 = (ImageView) inflate.findViewById(ResourceUtil.getId(context, "iv_pic_04"));

		tv_text_01 = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_text_01"));
		tv_text_02 = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_text_02"));
		tv_text_03 = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_text_03"));
		tv_text_04 = (TextView) inflate.findViewById(ResourceUtil.getId(context, "tv_text_04"));
		// Sharing one listener means onClick must tell the four pictures apart by view id.
		iv_pic_01.setOnClickListener(this);
		iv_pic_02.setOnClickListener(this);
		iv_pic_03.setOnClickListener(this);
		iv_pic_04.setOnClickListener(this);

	}

	public void init(VideoItemFrameLayout videoItemFrameLayout,
								  String hostUrl, WeakReference<Activity> activity, Context context, String media_id, String platform_id) {
		// Removing first allows repeated init calls on the same instance without adding the
		// inflated view to this parent a second time, which would throw.
		this.removeAllViews();
		this.videoItemFrameLayout = videoItemFrameLayout;
		this.hostUrl = hostUrl;
		this.media_id = media_id;
		this.activity = activity;
		this.platform_id = platform_id;
		this.addView(inflate);

	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
		// Passing false removes the layout and asks the host frame to hide its form; this uses the
		// frame stored by init, so calling it before init throws a NullPointerException. Passing
		// true only records the flag.
		if (!this.isClick) {
			removeView(inflate);
			videoItemFrameLayout.hideForm();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on every click and compared against the tapped view; any id
		// other than the four pictures falls through every branch and does nothing.
		int id = v.getId();
		if (id == ResourceUtil.getId(context, "iv_pic_01")) {
			urlClick(iv_pic_01, tv_text_01, getText01(), getPicture01(), getUrl01());
		} else if (id == ResourceUtil.getId(context, "iv_pic_02")) {
			urlClick(iv_pic_02, tv_text_02, getText02(), getPicture02(), getUrl02());
		} else if (id == ResourceUtil.getId(context, "iv_pic_03")) {
			urlClick(iv_pic_03, tv_text_03, getText03(), getPicture03(), getUrl03());
		} else if (id == ResourceUtil.getId(context, "iv_pic_04")) {
			urlClick(iv_pic_04, tv_text_04, getText04(), getPicture04(), getUrl04());
		}
	}

	private void urlClick(ImageView imageView, TextView textView, String text, String picture, String url) {
		// A null or empty link makes the tap do nothing, so a slot with a picture but no url stays
		// inert.
		if (!TextUtils.isEmpty(url)) {
			Util.setIntent(activity.get(), url);

			// The picture is made focusable first because requestFocus is ignored on a view that
			// is not focusable.
			imageView.setFocusable(true);
			imageView.requestFocus();
		}
	}


	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
		Glide.with(context).load(head).into(iv_head);
	}

	public String getName() {
		return name;
	}

	/**
	 * No empty-string check here, unlike ProductInfoView01: any value, including empty or null,
	 * replaces the shown text.
	 */
	public void setName(String name) {
		this.name = name;
		tv_name.setText(name);
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
		tv_fans.setText(fans);
	}

	public String getWeiboInfo() {
		return weiboInfo;
	}

	public void setWeiboInfo(String weiboInfo) {
		this.weiboInfo = weiboInfo;
		tv_weibo_info.setText(weiboInfo);
	}

	/**
	 * The image is loaded now, but the tap target for this slot comes from url01, which may be set
	 * separately before or after.
	 */
	public void setPicture01(String picture01) {
		this.picture01 = picture01;
		Glide.with(context).load(picture01).into(iv_pic_01);
	}

	public void setText01(String text01) {
		this.text01 = text01;
		tv_text_01.setText(text01);
	}

	/**
	 * Only stored; onClick reads it through getUrl01 at tap time, so changing it later changes
	 * where the next tap goes.
	 */
	public void setUrl01(String url01) {
		this.url01 = url01;
	}

	public void setPicture02(String picture02) {
		this.picture02 = picture02;
		Glide.with(context).load(picture02).into(iv_pic_02);
	}

	public void setText02(String text02) {
		this.text02 = text02;
		tv_text_02.setText(text02);
	}

	public void setUrl02(String url02) {
		this.url02 = url02;
	}

	public void setPicture03(String picture03) {
		this.picture03 = picture03;
		Glide.with(context).load(picture03).into(iv_pic_03);
	}

	public void setText03(String text03) {
		this.text03 = text03;
		tv_text_03.setText(text03);
	}

	public void setUrl03(String url03) {
		this.url03 = url03;
	}

	public void setPicture04(String picture04) {
		this.picture04 = picture04;
		Glide.with(context).load(picture04).into(iv_pic_04);
	}

	public void setText04(String text04) {
		this.text04 = text04;
		tv_text_04.setText(text04);
	}

	public void setUrl04(String url04) {
		this.url04 = url04;
	}


	public String getUrl01() {
		return url01;
	}

	public String getUrl02() {
		return url02;
	}

	public String getUrl03() {
		return url03;
	}

	public String getUrl04() {
		return url04;
	}

	public String getPicture01() {
		return picture01;
	}

	public String getText01() {
		return text01;
	}

	public String getPicture02() {
		return picture02;
	}

	public String getText02() {
		return text02;
	}

	public String getPicture03() {
		return picture03;
	}

	public String getText03() {
		return text03;
	}

	public String getPicture04() {
		return picture04;
	}

	public String getText04() {
		return text04;
	}

	/**
	 * Stored for callers only; nothing in this view reads the application or object id.
	 */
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
