/*
 * Builds and shows a share sheet around a PopupWindow. The caller sets a PlatformActionListener,
 * passes content through initShareParams, calls showShareWindow to inflate and configure the
 * popup, then showAtLocation to display it. Tapping a platform row looks up that ShareSDK
 * platform, attaches the listener and shares the prepared parameters, while the close icon
 * dismisses. initShareParams must run before any platform tap, and showShareWindow must run before
 * setTitle, since they create shareParams and txt_share_title.
 */
package com.sellerex.third.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sellerex.mylawyer.R;

/**
 * 分享弹出框：点击平台后把内容分享出去，结果回调给PlatformActionListener。
 * 包着一个PopupWindow而不继承它: 调用方传 findViewById(..) 给 showAtLocation, 继承时它和
 * showAtLocation(IBinder, ..) 有歧义
 */
public class SharePopupWindow implements OnClickListener {
	private final PopupWindow window;
	private Context context;
	private PlatformActionListener platformActionListener;
	private ShareParams shareParams;
	private TextView txt_share_title;

	public SharePopupWindow(Context cx) {
		this.context = cx;
		window = new PopupWindow(cx);
		// ShareSDK is initialised when this object is created, before any platform lookup.
		ShareSDK.initSDK(cx);
	}

	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	public void initShareParams(ShareModel shareModel) {
		// New parameters on each call, so a later call fully replaces the previous content.
		shareParams = new ShareParams();
		shareParams.setTitle(shareModel.getTitle());
		shareParams.setText(shareModel.getText());
		shareParams.setUrl(shareModel.getUrl());
		shareParams.setImageUrl(shareModel.getImageUrl());
	}

	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.share_popwindow, null);
		// The title view is kept for setTitle, which fails with a NullPointerException if called
		// before this method.
		txt_share_title = (TextView) view.findViewById(R.id.txt_share_title);
		view.findViewById(R.id.iv_shar_close).setOnClickListener(this);
		view.findViewById(R.id.ll_shar_qq).setOnClickListener(this);
		view.findViewById(R.id.ll_shar_wechat).setOnClickListener(this);
		view.findViewById(R.id.ll_shar_microblog).setOnClickListener(this);
		view.findViewById(R.id.ll_shar_friend).setOnClickListener(this);
		window.setContentView(view);
		// Full screen width and content height; focusable, so the popup receives key events.
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// 有背景才能点击外部和返回键关闭
		window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Delegates straight to the PopupWindow, which must already have content from
		// showShareWindow.
		window.showAtLocation(parent, gravity, x, y);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void dismiss() {
		window.dismiss();
	}

	public void setTitle(String title) {
		txt_share_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on resource id; a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.iv_shar_close:
			dismiss();
			break;
		case R.id.ll_shar_qq:
			share(QQ.NAME);
			break;
		case R.id.ll_shar_wechat:
			share(Wechat.NAME);
			break;
		case R.id.ll_shar_microblog:
			share(SinaWeibo.NAME);
			break;
		case R.id.ll_shar_friend:
			share(WechatMoments.NAME);
			break;
		}
	}

	private void share(String name) {
		// The listener is attached on every share, so one set at any point before the tap applies
		// to all four platforms.
		Platform platform = ShareSDK.getPlatform(name);
		platform.setPlatformActionListener(platformActionListener);
		platform.share(shareParams);
	}
}
