/*
 * Builds an invite screen whose share panel sends one fixed store promotion to WeChat (friend chat
 * or timeline), QQ, Qzone or Weibo through each platform's SDK. setRootView creates the SDK
 * handles, the toast and the panel animation that the click handlers and callbacks use later, so
 * it has to run before any of them. onClick shows or hides the panel and picks the target. For
 * WeChat it first sets wxfflag, which wxShare then reads. Results come back through onResp for
 * WeChat, BaseUiListener for QQ and Qzone, and onResponse for Weibo. Each maps the platform's code
 * to a success, cancel or unknown toast.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.XLAccessTokenKeeper;
import com.norlenia.hiyougo.weixin.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享
 */
public class MyInviteActivity extends BaseActivity implements
		View.OnClickListener,IWXAPIEventHandler,IWeiboHandler.Response {

	public FrameLayout orderdetail2_hyg_tv;
	/**
	 * The WeChat handle that wxShare sends through; setRootView assigns it last with the
	 * registered instance.
	 */
	private IWXAPI api;
	Intent mIntent;
	Tencent mTencent;
	/**
	 * Set by onClick just before each wxShare call: true targets the WeChat timeline, false a
	 * friend chat. It also picks the title format.
	 */
	boolean wxfflag=false;
	private IWeiboShareAPI mWeiboShareAPI=null;
	/**
	 * Project toast wrapper created in setRootView; every result callback shows its message
	 * through it.
	 */
	Toast toast;
	
	LinearLayout myinvite_share_ll;
	ScaleAnimation saForShare;
	
	/**
	 * Holds the icon bitmap decoded most recently by wxShare or sendMultiMessage; each share
	 * overwrites it.
	 */
	Bitmap thumb;
	
// onActivityResult
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Hands the result to the Tencent SDK so a QQ or Qzone share can reach the BaseUiListener
	// given to shareQQ or shareToQzone.
	mTencent.onActivityResult(requestCode, resultCode, data);
}
	/**
	 * Shared title for every share path; the WeChat timeline version adds a second line with the
	 * slogan.
	 */
	String name = "示例商城--海外购物专家";

	@Override
	public void setRootView() {
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myinvite);
		// The panel overlay is itself clickable: a tap on it hides the panel, the same as the
		// cancel view.
		myinvite_share_ll=(LinearLayout)findViewById(R.id.myinvite_share_ll);
		myinvite_share_ll.setOnClickListener(this);
		findViewById(R.id.share_ll1).setOnClickListener(this);
		findViewById(R.id.share_ll2).setOnClickListener(this);
		findViewById(R.id.share_ll3).setOnClickListener(this);
		// The Weibo option is hidden here, while its click listener below is still attached.
		findViewById(R.id.share_ll5).setVisibility(View.GONE);
		findViewById(R.id.share_ll4).setOnClickListener(this);//qq好友
		findViewById(R.id.share_ll5).setOnClickListener(this);
		findViewById(R.id.share_cancel_tv).setOnClickListener(this);
	
		findViewById(R.id.myinvite_share).setOnClickListener(this);
		findViewById(R.id.myinvite_back).setOnClickListener(this);
		findViewById(R.id.myinvite_weixincode).setOnClickListener(this);
		//微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// The panel grows from 40% to full size in both directions, pivoting on its own centre,
		// over 400 ms.
		saForShare=new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		saForShare.setDuration(400);
		toast=new Toast(MyInviteActivity.this);
		
		//QQ
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		
		//微信注册
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The app is registered before any sendReq. handleIntent passes this activity as the
		// handler, so a WeChat intent that launched it is dispatched to onReq or onResp.
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
		
		//6 新浪分享
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(MyInviteActivity.this, "YOUR_WEIBO_APP_KEY");
	}
	//点击事件监听
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.myinvite_back:
			finish();
			break;
		case R.id.myinvite_share:
			// The overlay becomes visible before the included panel starts its scale-in animation.
			myinvite_share_ll.setVisibility(View.VISIBLE);
			findViewById(R.id.myinvite_share_include).startAnimation(saForShare);
			break;
		case R.id.myinvite_share_ll:
			myinvite_share_ll.setVisibility(View.INVISIBLE);
			break;
		case R.id.share_ll1://微信好友
			// Cleared before wxShare so the message goes to a friend chat with the plain title.
			wxfflag=false;
			 wxShare();
			break;
		case R.id.share_ll4://qq好友
			shareQQ();
			break;
		case R.id.share_ll2://微信朋友圈
			 // Set before wxShare so the message goes to the timeline with the two-line title.
			 wxfflag=true;
			 wxShare();
			break;
		case R.id.share_ll3://QQ空间
			 shareToQQzone();
			break;
		case R.id.share_ll5://6 新浪
			// 注册到微博客户端
			mWeiboShareAPI.registerApp();
			//检查微博客户端是否可用，不可用时提示用户
			int suport =mWeiboShareAPI.getWeiboAppSupportAPI();
			// A support level of -1 is treated as the Weibo client being unavailable. A toast is
			// shown and nothing is sent.
			if(suport==-1){
			  toast.showToastShort("请检查客户端是否安装！");
			}else{
			sendMultiMessage();
			}
			break;
		case R.id.share_cancel_tv:
			myinvite_share_ll.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}


	/**
	 * Adds the current milliseconds to the type to tag a request, e.g. "webpage" followed by the
	 * millisecond count. A null type yields only the number. Two calls in the same millisecond
	 * give the same tag.
	 */
	private String buildTransaction(final String type)  
    {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }  
	@Override  
    protected void onNewIntent(Intent intent)  
    {  
        // Only the base class sees the new intent. It is not handed to api.handleIntent, and
        // getIntent() keeps returning the launching intent.
        super.onNewIntent(intent);  
    }  

	@Override  
    public void onReq(BaseReq req)  
    {  
        // Every request type falls through to default, so requests from WeChat are ignored.
        switch (req.getType())  
        {  
        default:  
            break;  
        }  
    }  

	@Override  
    public void onResp(BaseResp resp)  
    {  
        // Holds a string resource id rather than text; the switch always replaces the 0.
        int result = 0;  
          
        // Success and user cancel get their own messages, and so does auth denied. Any other error
        // code shows the unknown-error text.
        switch (resp.errCode)  
        {  
        case BaseResp.ErrCode.ERR_OK:  
            result = R.string.errcode_success;  
            break;  
        case BaseResp.ErrCode.ERR_USER_CANCEL:  
            result = R.string.errcode_cancel;  
            break;  
        case BaseResp.ErrCode.ERR_AUTH_DENIED:  
            result = R.string.errcode_deny;  
            break;  
        default:  
            result = R.string.errcode_unknown;  
            break;  
        }  
          toast.showToastLong(getResources().getString(result));  
    }  

	/**
	 * Wraps the promotion page in a webpage message with title, description and icon thumbnail,
	 * then sends it to the scene that wxfflag picks.
	 */
	private void wxShare(){
		// 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();  
        		webpage.webpageUrl = "http://t.cn/RqMXDtJ";
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);  
        // With wxfflag set the title is the name, a newline and the slogan. Otherwise it is the
        // name alone.
        if (wxfflag) {//朋友圈
				msg.title = name+"\n"+"高品质生活源于示例商城！";
			}else{
				msg.title = name;
			}
        msg.description = "高品质生活源于示例商城！"; 
     // 原始图片  
         thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
          // The icon becomes a byte array for the message's thumbnail.
          msg.thumbData = Util.bmpToByteArray(thumb, true);  
        // 构造一个Req  
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求  
        req.message = msg;  
        // Same flag as the title: true goes to the timeline, false to a friend chat.
        req.scene = wxfflag?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;  
        // 调用api接口发送数据到微信  
        api.sendReq(req);  		
	}
	
	/**
	 * Shared by the QQ and Qzone shares. Each outcome maps to one toast, and the response object
	 * and error details are not read.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			toast.showToastLong(getResources().getString(R.string.errcode_cancel));  
		}

		@Override
		public void onComplete(Object response) {
			toast.showToastLong(getResources().getString(R.string.errcode_success));  
		}

		@Override
		public void onError(UiError e) {
			toast.showToastLong(getResources().getString(R.string.errcode_unknown));  
		}

		}

	/**
	 * Sends an image-and-text Qzone post with the shared title, slogan summary, target page and a
	 * one-element list of image URLs. The outcome goes to a new BaseUiListener.
	 */
	private void shareToQQzone() {
		final Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, name);// 标题
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "高品质生活源于示例商城！");// 摘要
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://t.cn/RqMXDtJ");// 内容地址
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://p15.qhimg.com/t0174caddebbed08ab9.png");
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
	    	mTencent.shareToQzone(MyInviteActivity.this, params, new BaseUiListener());
	}
	//6 新浪分享
	private void sendMultiMessage() {
		
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		 //设置分享的内容
		TextObject textObject = new TextObject();
		// Weibo receives three parts in one message: this text, the icon as an image, and a
		// webpage card below.
		textObject.text = "高品质生活源于示例商城！\t\t\n";
		weiboMessage.textObject = textObject;

		ImageObject imageObject = new ImageObject();
		Bitmap bitmapDrawable = BitmapFactory.decodeResource(getResources(),  R.drawable.icon);
		imageObject.setImageObject(bitmapDrawable);
		weiboMessage.imageObject = imageObject;
		
		WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies the webpage object on each send.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = name;
        mediaObject.description = "高品质生活源于示例商城！";
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        mediaObject.setThumbImage(thumb);
        mediaObject.actionUrl = "http://t.cn/RqMXDtJ";
        mediaObject.defaultText = "示例商城 默认文案";
        weiboMessage.mediaObject = mediaObject;
		
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		String appKey = "YOUR_WEIBO_APP_KEY";
		WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, appKey, "https://api.weibo.com/oauth2/default.html","email,direct_messages_read,direct_messages_write,"+"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+ "follow_app_official_microblog,"+ "invitation_write");
		String token="" ;
		Oauth2AccessToken accessToken =XLAccessTokenKeeper.readAccessToken(this.getApplicationContext());
		if (accessToken != null) {
		token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(request);
	}

	
	 @Override
	    public void onResponse(BaseResponse baseResp) {
		 // Only OK, cancel and fail show a toast; any other code passes silently.
		 switch (baseResp.errCode) {
	        case WBConstants.ErrorCode.ERR_OK:
	        	toast.showToastLong(getResources().getString(R.string.errcode_success));
	            break;
	        case WBConstants.ErrorCode.ERR_CANCEL:

	        	toast.showToastLong(getResources().getString(R.string.errcode_cancel));
	            break;
	        case WBConstants.ErrorCode.ERR_FAIL:
	        	toast.showToastLong(getResources().getString(R.string.errcode_unknown));
	            break;
	        }
	    }
	//QQ分享
	public void shareQQ() {
		// Bundles the target page, title, image URL, summary, app name and extra string for a QQ
		// friend share. The outcome goes to a new BaseUiListener.
		final Bundle params = new Bundle();
		params.putString(QQShare.  SHARE_TO_QQ_TARGET_URL, "http://t.cn/RqMXDtJ");//点击分享内容后跳转到该网页
		params.putString(QQShare.SHARE_TO_QQ_TITLE, name);//标题
		params.putString(QQShare.
				SHARE_TO_QQ_IMAGE_URL, "http://p15.qhimg.com/t0174caddebbed08ab9.png");//默认图的网址
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "高品质生活源于示例商城！");//摘要
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME,"示例商城");
		params.putString(QQShare.SHARE_TO_QQ_EXT_STR, "示例商城YOUR_QQ_APP_ID");
		mTencent.shareToQQ(MyInviteActivity.this, params, new BaseUiListener());
	}
	
}
