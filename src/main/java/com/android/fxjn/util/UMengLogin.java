/*
 * Runs third-party sign-in through UMeng for WeChat, QQ or Sina Weibo and passes the server's
 * answer to the caller's ReIdCallback. Each init method checks that the client app is installed,
 * shows the loading dialog and starts OAuth with authListener. Its onComplete closes the dialog
 * and requests the profile with umUserInfoListener, whose onComplete reopens the dialog, picks a
 * type code and credentials by platform, and calls DataApi.signInUp. signInCallback closes the
 * dialog and forwards the result. One dialog in pd, built on first use, serves all these steps.
 */
package com.android.fxjn.util;

import android.app.Activity;
import android.app.Dialog;

import com.android.fxjn.R;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.widget.MyToast;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

/**<b>类描述：</b><br>友盟登录的工具类</br>
 */
public class UMengLogin {

	private static final String TAG = UMengLogin.class.getName();

	/**
	 * 友盟sdk
	 */
	private UMShareAPI mShareAPI;
	private Activity mContext;
	private Dialog pd;
	/**
	 * Receives only the final sign-in result; OAuth failures and cancels are shown as toasts and
	 * never reach it.
	 */
	ReIdCallback callback;

	public UMengLogin(Activity context, ReIdCallback callback) {
		mContext = context;
		this.callback = callback;
		mShareAPI = UMShareAPI.get(context);
	}

	/**
	 * 微信的认证授权
	 */
	public void initWechatSocialSDK() {
		// When the app is missing, only a toast appears: no dialog opens and callback is never
		// called.
		if (!mShareAPI.isInstall(mContext, SHARE_MEDIA.WEIXIN)) {
			MyToast.showTextToast(mContext, "您还没有安装微信");
		} else {
			showProgressDialog();
			SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
			mShareAPI.doOauthVerify(mContext, platform, authListener);
		}
	}

	/**
	 * QQ的认证授权
	 */
	public void initQQSocialSDK() {
		if (!mShareAPI.isInstall(mContext, SHARE_MEDIA.QQ)) {
			MyToast.showTextToast(mContext, "您还没有安装QQ");
		} else {
			showProgressDialog();
			SHARE_MEDIA platform = SHARE_MEDIA.QQ;
			mShareAPI.doOauthVerify(mContext, platform, authListener);
		}
	}

	/**
	 * 新浪微博的认证授权
	 */
	public void initSinaSocialSDK() {
		if (!mShareAPI.isInstall(mContext, SHARE_MEDIA.SINA)) {
			MyToast.showTextToast(mContext, "您还没有安装新浪微博");
		} else {
			showProgressDialog();
			SHARE_MEDIA platform = SHARE_MEDIA.SINA;
			mShareAPI.doOauthVerify(mContext, platform, authListener);
		}
	}

	/**
	 * 重写里面的方法，用于授权态监听和取消回调 提示框方法，用于显示登录信息的加载状态
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// pd was already built by showProgressDialog before doOauthVerify, so this acts on the
			// same dialog.
			SocializeUtils.safeShowDialog(pd);
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			// The OAuth data is not used directly: a non-null map only triggers the profile
			// request, and a null one ends the flow with the dialog closed and no callback.
			disProgressDialog();
			if (data != null) {
				mShareAPI.getPlatformInfo(mContext, platform, umUserInfoListener);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			MyToast.showTextToast(mContext, "Authorize fail");
			disProgressDialog();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			disProgressDialog();
			MyToast.showTextToast(mContext, "Authorize cancel");
		}
	};

	/**
	 * 获取用户信息的监听作业函数
	 */
	private UMAuthListener umUserInfoListener = new UMAuthListener() {


		/**
		 *@desc 第三方授权成功的回调 又重新访问一次接口
		 *@param platform 第三方登陆平台
		 * {@link SHARE_MEDIA}
		 *@param data  第三方授权成功拿到的参数
		 */
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (data != null) {
				// The dialog stays open while signInUp runs; signInCallback closes it.
				showProgressDialog();
				// Type codes sent to the server: 0 WeChat, 1 QQ, 2 Weibo; any other platform keeps
				// 0 with every credential null.
				int type = 0;
				String qqOpenid = null;
				String qqToken = null;
				String qqAppkey = null;
				
		        String wxOpenid = null;
		        String wxToken = null;
		        String wbId = null;
		        String wbToken = null;
		        
		        if (platform == SHARE_MEDIA.WEIXIN) {
					type = 0;
					// Only the WeChat reads are wrapped; an exception leaves wxOpenid or wxToken
					// null and sign-in still proceeds.
					try {
		                wxOpenid = Util.getString(data.get("openid"));
		                wxToken = Util.getString(data.get("accessToken"));
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				} else if (platform == SHARE_MEDIA.QQ) {
					type = 1;
					qqToken = Util.getString(data.get("accessToken"));
					// The QQ app key is a fixed string, not taken from data.
					qqAppkey ="YOUR_QQ_APP_ID";
					qqOpenid = Util.getString(data.get("openid"));
				}else if ( platform ==SHARE_MEDIA.SINA) {
				      type =2;
				      // Weibo identifies the user by "uid" rather than "openid".
				      wbId = Util.getString(data.get("uid"));
				      wbToken = Util.getString(data.get("accessToken"));
				}
				// The argument order is QQ openid, token and appkey, one null, then WeChat openid
				// and token, five nulls, then the Weibo id and token.
				DataApi.getInstance().signInUp(type, qqOpenid, qqToken, qqAppkey, null, wxOpenid, wxToken, null, 
						null, null, null, null, wbId, wbToken, signInCallback);
			}
		}


		/**
		 *@desc 第三方授权错误返回的函数
		 *@param platform 第三方登陆平台
		 * {@link SHARE_MEDIA}
		 */
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			disProgressDialog();
			MyToast.showTextToast(mContext, "Authorize fail");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			disProgressDialog();
			MyToast.showTextToast(mContext, "Authorize cancel");
		}

		/**
		 *@desc 授权开始的回调方法
		 *@param platform 第三方登陆平台
		 * {@link SHARE_MEDIA}
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			
		}

	};

	/**
	 * Closes the loading dialog before passing the sign-in result on.
	 */
	private ReIdCallback signInCallback = new ReIdCallback() {
		@Override
		public void onSuccess(int code, String data) {
			// The dialog is closed before forwarding, so the caller's handling runs with no
			// loading dialog on screen.
			disProgressDialog();
			callback.onSuccess(code, data);
		}

		@Override
		public void onFail(String msg) {
			disProgressDialog();
			callback.onFail(msg);
		}
	};

	private void showProgressDialog() {
		// Built on first use and reused, so repeated logins share one dialog.
		if (pd == null) {
			pd = Util.createLoadingDialog(
					mContext, 
					mContext.getString(R.string.logining));
		}
		pd.show();
	}

	private void disProgressDialog() {
		if (null != pd && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
