/*
 * Bottom-anchored, full-width sheet that shares one web page to a WeChat chat, WeChat Moments or
 * QQ through ShareSDK. The six-argument constructor stores the share fields and initialises
 * ShareSDK, and onCreate wires the four buttons. For a platform button, onClick cancels the
 * dialog, builds that platform's ShareParams from the stored fields and starts the share with a
 * callback that only logs errors.
 */
package com.mivora.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivora.R;

import java.util.HashMap;


public class ShareDialog extends AlertDialog implements View.OnClickListener {
	/**
	 * Used by ShareSDK.getPlatform in onClick and assigned only by the six-argument constructor.
	 */
	private Context context;

	private String title;
	private String shareUrl;
	private String shareTitle;
	private String shareTxt;
	private String thumb;
	public ShareDialog(Context context) {
		super(context);
	}


	/**
	 * _subject becomes the share title, _content the share text, _thumb the optional image URL and
	 * _url the page link.
	 */
	public ShareDialog(Context _context,
						   String _title,
						   String _subject,
						   String _content,
						   String _thumb,
						   String _url) {
		super(_context);
		context = _context;

		title = _title;
		shareTitle = _subject;
		shareTxt = _content;
		thumb = _thumb;
		shareUrl = _url;
		// ShareSDK is initialised here, so it is ready before any button can reach getPlatform.
		ShareSDK.initSDK(_context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setContentView(R.layout.share_dialog);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView cancle = (TextView) window.findViewById(R.id.id_share_cancle);
		TextView wechat = (TextView) window.findViewById(R.id.id_share_wechat);
		TextView frends = (TextView) window.findViewById(R.id.id_share_frends);
		TextView qq = (TextView) window.findViewById(R.id.id_share_qq);
		cancle.setOnClickListener(this);
		wechat.setOnClickListener(this);
		frends.setOnClickListener(this);
		qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.id_share_wechat://微信
				// cancel() runs any OnCancelListener set on the dialog and then dismisses it, so
				// the sheet is gone before the share starts.
				ShareDialog.this.cancel();
				Wechat.ShareParams wechatSp = new Wechat.ShareParams();
				wechatSp.setTitle(shareTitle);
				wechatSp.setText(shareTxt);
				// SHARE_WEBPAGE sends a web page share made from shareUrl, shareTitle and
				// shareTxt.
				wechatSp.setShareType(Platform.SHARE_WEBPAGE);
				wechatSp.setUrl(shareUrl);
				// TextUtils.isEmpty is true for null and for "", so the image URL is set only when
				// a thumbnail was actually given, and the share otherwise goes out without one.
				if(!TextUtils.isEmpty(thumb)){
					wechatSp.setImageUrl(thumb);
				}
				Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
				// A fresh callback is made per share; it holds no state, so sharing one would act
				// the same.
				wechat.setPlatformActionListener(new OneKeyShareCallback());
				wechat.share(wechatSp);
				break;
			case R.id.id_share_frends://朋友圈
				ShareDialog.this.cancel();
				WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
				momentsSp.setTitle(shareTitle);
				momentsSp.setText(shareTxt);
				if(!TextUtils.isEmpty(thumb)){
					momentsSp.setImageUrl(thumb);
				}
				momentsSp.setUrl(shareUrl);
				// The same SHARE_WEBPAGE type as the chat branch, here set through the public
				// field instead of the setter.
				momentsSp.shareType = Platform.SHARE_WEBPAGE;

				Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
				wechatMoments.setPlatformActionListener(new OneKeyShareCallback());
				wechatMoments.share(momentsSp);
				break;
			case R.id.id_share_qq://qq
				ShareDialog.this.cancel();
				QQ.ShareParams qqSp = new QQ.ShareParams();
				qqSp.setTitle(shareTitle);
				// QQ receives shareUrl twice, as the link behind the title and as the page URL.
				qqSp.setTitleUrl(shareUrl);
				qqSp.setText(shareTxt);
				qqSp.setUrl(shareUrl);
				if(!TextUtils.isEmpty(thumb)){
					qqSp.setImageUrl(thumb);
				}
				Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
				qq.setPlatformActionListener(new OneKeyShareCallback());
				qq.share(qqSp);
				break;
			case R.id.id_share_cancle:
				ShareDialog.this.cancel();
				break;
			default:
				;
		}
	}


	/**
	 * onComplete and onCancel do nothing, and onError only prints the stack trace, so a failed
	 * share shows only in the log and the user gets no message.
	 */
	static class OneKeyShareCallback implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			throwable.printStackTrace();
		}

		@Override
		public void onCancel(Platform platform, int i) {

		}
	}
}
