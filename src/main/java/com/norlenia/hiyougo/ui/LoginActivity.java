/*
 * Handles sign-in in three ways: by account and password, through WeChat, and through Weibo.
 * asynTaskForLogin posts the prefixed user name and password, and any code other than "-1" passes
 * the returned user id to dologin. For Weibo, SsoHandler reports to AuthListener, and AuthListener
 * sends the uid to CheckAuth. For WeChat, the request is sent out, and onResume later exchanges
 * the code found in Constants.WX_CODE for an openid, which also goes to CheckAuth. Before each
 * third-party login, Constants.WeiXinOrWeiBoFlag is set, and CheckAuth sends it as the account
 * type. dologin stores the user id in the "user" preferences and finishes the screen with a result
 * that depends on resultCode.
 */
package com.norlenia.hiyougo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlenia.hiyougo.DemoHelper;
import com.norlenia.hiyougo.MainActivity;
import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.productsbean.WeiXinUserInfo;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.NetWorkUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.utils.Utils;
import com.norlenia.hiyougo.widgets.CustomAnim;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.ViewInject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    CustomAnim ca;
    ImageView login_back;
    CheckBox cb_switchpwd;
    EditText et_username;
    EditText et_userpwd;
    Button bt_login;
    TextView regist_tv;
    TextView forgetpwd_tv;
    JsonUtils ju;
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    private WeiboAuth mWeiboAuth;
    private IWXAPI mWeixinAPI;
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Project Toast helper tied to this activity. It is used for every short message on this
     * screen.
     */
    Toast toast = new Toast(this);
    private Gson gson;
    TextView login_country_tv;
    TextView login_country_flag_tv;
    private PopupWindow popupWindow;
    private View popupcountry;
    private ListView lv_group;
    private List<String> groups;
    Boolean loginFlag = false;
    SharedPreferences spforuserid;
    /**
     * Set from the launching intent: 0 by default, 7 with a "SHOP" extra, 8 with an "index" extra.
     * dologin only sets the result for 7 or 8; otherwise it opens MainActivity.
     */
    private int resultCode = 0;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        gson = new Gson();
        // Weibo authorization helper built from the app key, the redirect URL and the list of
        // requested scopes. It is handed to SsoHandler when the Weibo button is tapped.
        mWeiboAuth = new WeiboAuth(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        login_country_tv = (TextView)findViewById(R.id.login_country_tv);
        login_country_flag_tv = (TextView)findViewById(R.id.login_country_flag_tv);

        ca = new CustomAnim(0);
        ca.setDuration(500);
        //设置回退按钮
        login_back = (ImageView) findViewById(R.id.login_back);
        et_username = (EditText) findViewById(R.id.et_username);
        et_userpwd = (EditText) findViewById(R.id.et_userpwd);
        bt_login = (Button) findViewById(R.id.bt_login);
        cb_switchpwd = (CheckBox) findViewById(R.id.login_switchpwd);
        regist_tv = (TextView) findViewById(R.id.regist_tv);
        forgetpwd_tv = (TextView) findViewById(R.id.forgetpwd_tv);
        login_back.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        regist_tv.setOnClickListener(this);
        forgetpwd_tv.setOnClickListener(this);
        // Pre-fills the user name from a "phoN" extra. The same extra also changes what the back
        // button does.
        if (getIntent() != null && getIntent().getExtras() != null&& getIntent().getExtras().getString("phoN") != null) {
            String phoString =getIntent().getExtras().getString("phoN");
            et_username.setText(""+phoString);
        }

        if (getIntent() != null && getIntent().getExtras() != null&& getIntent().getExtras().getString("SHOP") != null) {
            resultCode = 7;
        }

        // This is checked after "SHOP", so an intent carrying both extras ends with resultCode 8.
        if (getIntent() != null && getIntent().getExtras() != null&& getIntent().getExtras().getString("index") != null) {
            resultCode = 8;
        }
        cb_switchpwd
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // After each input type change the selection is put back at the end of the
                        // text, so the cursor stays after the password.
                        if (isChecked) {
                            et_userpwd
                                    .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
                            Editable etable = et_userpwd.getText();
                            Selection.setSelection(etable, etable.length());
                        } else {
                            et_userpwd
                                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
                            Editable etable = et_userpwd.getText();
                            Selection.setSelection(etable, etable.length());
                        }
                    }
                });


        findViewById(R.id.weibo_login_ll).setOnClickListener(this);
        findViewById(R.id.weixin_login_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_back:
                // When the screen was opened with "phoN", going back also opens MainActivity
                // before this screen finishes.
                if (getIntent().getExtras() != null
                        && getIntent().getExtras().getString("phoN") != null) {

                    startActivity(new Intent(this, MainActivity.class));

                }
                finish();
                break;

            case R.id.forgetpwd_tv:
                startActivity(new Intent(this,ForgotPwdActivity.class));
                break;

            case R.id.bt_login:
                if (NetWorkUtils.isNetworkAvailable(LoginActivity.this)) {
                    asynTaskForLogin();
                } else {
                    ViewInject.toast(this,getString(R.string.networkerror));
                }
                break;

            case R.id.regist_tv:
                Intent intent = new Intent(this, RegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key", "true");
                intent.putExtras(bundle);
                // Request code 100 is matched in onActivityResult, which puts the registered user
                // name into the name field.
                startActivityForResult(intent, 100);
                break;

            case R.id.weibo_login_ll:
                mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
                mWeiboShareAPI.registerApp();
                // A supported-API value of -1 is treated as "no Weibo client installed". The flag
                // and authorization steps are then skipped.
                if(mWeiboShareAPI.getWeiboAppSupportAPI()== -1)
                {
                    toast.showToastShort("请检查客户端是否安装！");
                    break;
                }
                //标记当前是微信还是微博登录（1为微信）
                Constants.WeiXinOrWeiBoFlag = "2";

                // The handler is kept in a field so that onActivityResult can pass the SSO result
                // back to it.
                mSsoHandler = new SsoHandler(LoginActivity.this, mWeiboAuth);
                mSsoHandler
                        .authorize(new AuthListener());
                break;

            case R.id.weixin_login_ll:
                //标记当前是微信还是微博登录（1为微信）
                Constants.WeiXinOrWeiBoFlag = "1";
                loginWithWeixin();
                break;

            default:
                break;
        }
    }
    private void loginWithWeixin() {
        if (mWeixinAPI == null) {
            mWeixinAPI = WXAPIFactory.createWXAPI(this,
                    "YOUR_WECHAT_APP_ID", false);
        }

        if (!mWeixinAPI.isWXAppInstalled()) {
            toast.showToastShort("请安装微信客户端！");
        } else {
            // Cleared again in loadWXUserInfo once the returned code has been used.
            Constants.isWXLogin = true;
            final SendAuth.Req req = new SendAuth.Req();
            mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
            req.scope = "snsapi_userinfo";
            // WeChat sends the scope and state back with its response. "snsapi_userinfo" is what
            // allows the user info lookup later.
            req.state = "wechat_hiyougo";
            mWeixinAPI.sendReq(req);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty WX_CODE means a WeChat authorization code is waiting to be exchanged.
        if (!Constants.WX_CODE.equals("")) {
            loadWXUserInfo();
        }
        MobclickAgent.onPageStart("登录");


    }

    /***
     * 功能:微信授权成功后 获取用户信息
     */
    private void loadWXUserInfo() {
        // The code is copied first because WX_CODE is cleared at the end of this method, which may
        // happen before the thread runs.
        final String code = Constants.WX_CODE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 此处获取到code，通过code换取access_token以及openId
                // 请求access_token的url地址
                String accessTokenUrl = Constants.getWeiXinApiUrl() + "sns/oauth2/access_token?appid="
                        + "YOUR_WECHAT_APP_ID"
                        + "&secret="
                        + Constants.WX_SECRET
                        + "&code=" + code
                        + "&grant_type=authorization_code";

                // Two requests follow: the code is exchanged for an access token and openid, and
                // those are then used to fetch the user profile.
                String tokenResult = JsonUtils.getJsonForGet(accessTokenUrl);
                if (tokenResult != null) {
                    try {
                        JSONObject tokenObj = new JSONObject(tokenResult);
                        // getString throws JSONException when the key is absent, as in an error
                        // reply. The catch below then ends the flow without a message.
                        String accessToken = tokenObj.getString("access_token");
                        String openId = tokenObj.getString("openid");

                        // 获取用户信息
                        String userUrl = Constants.getWeiXinApiUrl() + "sns/userinfo?access_token="
                                + accessToken + "&openid=" + openId;
                        String wxUserInfo = JsonUtils.getJsonForGet(userUrl);
                        WeiXinUserInfo weiXinUserInfo = gson.fromJson(
                                wxUserInfo, WeiXinUserInfo.class);
                        if (weiXinUserInfo == null) {
                            return;
                        }

                        String imgurl= weiXinUserInfo.getHeadimgurl();
                        if(!imgurl.equals(""))
                        {
                            // Replaces the final character of the avatar URL with "132". For
                            // example, "…/0" becomes "…/132". An empty URL is left as it is.
                            weiXinUserInfo.setHeadimgurl(imgurl.substring(0,imgurl.length()-1)+"132");
                        }
                        Constants.weiXinUserInfo = weiXinUserInfo;

                        CheckAuth checkAuth = new CheckAuth();
                        // The WeChat openid is the id the server is asked about.
                        checkAuth.execute(Constants.weiXinUserInfo.getOpenid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }).start();
        // 微信登录操作完成后，重置该标识；code 只能换取一次
        Constants.isWXLogin = false;
        Constants.WX_CODE = "";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // This lets the Weibo SSO flow finish and call AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 100: {
                if (resultCode == RegisterActivity.RESULT_CODE) {
                    // RegisterActivity returns the new user name in the "result" extra.
                    String strResult =data.getExtras().getString("result");

                    et_username.setText(strResult);
                }
                break;
            }

            default:
                break;
        }

    }

    public void asynTaskForLogin() {
        AsyncTask<String, Void, SimpleJsonObject> getdataidTask = new AsyncTask<String, Void, SimpleJsonObject>() {

            @Override
            protected SimpleJsonObject doInBackground(String... params) {
                // Drops the first character of the label text and left-pads the rest with zeros to
                // three digits, so "+7" gives "007". This prefix is put in front of the typed user
                // name.
                String countryFlag = login_country_flag_tv.getText().toString().substring(1);
                if(countryFlag.length() == 1)
                {
                    countryFlag = "00" + countryFlag;
                }
                else if(countryFlag.length() == 2)
                {
                    countryFlag = "0" + countryFlag;
                }
                ju = new JsonUtils();
                String userName = et_username.getText().toString();
                String passWord = et_userpwd.getText().toString();
                String dataidjson = ju.getJsonForPost(Constants.getAppUrl()
                                + "moblie/Account/UserCenter/UserLogin",
                        new String[]{"userName",
                                "passWord"},
                        new String[]{countryFlag+userName,
                                passWord});
                SimpleJsonObject sjo = new SimpleJsonObject();
                // A null or empty reply leaves a blank object whose code is null, which
                // onPostExecute treats as a failed login.
                if (dataidjson != null && !dataidjson.equals("")) {




                    Gson gson = new Gson();
                    sjo = gson.fromJson(dataidjson, SimpleJsonObject.class);
                }
                return sjo;
            }

            @Override
            protected void onPostExecute(SimpleJsonObject sjo) {
                super.onPostExecute(sjo);
                // Any non-null code other than "-1" counts as success, and the response data is
                // taken as the user id.
                if (sjo != null && sjo.getCode() != null && !sjo.getCode().equals("-1")) {
                    dologin(sjo.getData());
                } else {
                    toast.showToastShort("用户名或密码不正确, 请重新输入!");
                    AnimationUtils.loadAnimation(
                            LoginActivity.this, R.anim.shake);
                    // Plays ca, the 500 ms CustomAnim set up in setRootView, on the login button.
                    findViewById(R.id.bt_login).startAnimation(ca);
                }
            }

        };
        getdataidTask.execute("");
    }

    public void dologin(String userid) {
        // Calls DemoHelper's logout before the new user id is stored.
        DemoHelper.getInstance().logout(true,null);
        spforuserid = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = spforuserid.edit();
        editor.putString("userid", userid);
        // commit writes the id synchronously, so it is saved before this screen finishes.
        editor.commit();

        // For 7 and 8 the caller only gets the code back. Otherwise MainActivity is started with
        // loginFlag set, and result 4 carries the same flag.
        if (resultCode == 7 || resultCode == 8) {
            setResult(resultCode);
        } else {
            loginFlag = true;
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("loginFlag", loginFlag);
            startActivity(intent);
            setResult(4, new Intent().putExtra("loginFlag", loginFlag));
        }

        finish();
        toast.showToastShort("登陆成功!");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录");
    }

    /**
     * Asks the server whether a WeChat openid or a Weibo uid is already linked to an account. The
     * reply decides between binding a phone, showing an error, or logging in.
     */
    class CheckAuth extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            ju = new JsonUtils();
            // The type is "1" for WeChat or "2" for Weibo, as set before authorization. The
            // authCode is the id passed to execute.
            String result = ju.getJsonForPost(Constants.getAppUrl() + "moblie/Account/UserCenter/CheckHasOtherAuth",new String[]{"type", "authCode"} , new String[]{Constants.WeiXinOrWeiBoFlag,params[0]});
            return ju.getDataForjson(result);
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // "-1" means no linked account, so the user is sent to bind a phone. An empty string
            // is shown as a network error. Any other value is used as the user id.
            if(data.equals("-1"))
            {
                startActivity(new Intent(LoginActivity.this,BindPhoneActivity.class));
                finish();
            }
            else if(data.equals(""))
            {
                ViewInject.toast(LoginActivity.this, getString(R.string.networkerror));
            }
            else
            {
                dologin(data);
                Utils.savaAccessToken(LoginActivity.this);
            }
        }
    }

    /**
     * Receives the result of the Weibo SSO authorization started from onClick.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // A valid token is stored in Constants.publicAccessToken, and its uid is checked
            // through CheckAuth. Otherwise the failure message is shown, with the returned "code"
            // added when there is one.
            if (mAccessToken.isSessionValid()) {
                Constants.publicAccessToken = mAccessToken;
                toast.showToastShort(getResources().getString(R.string.toast_auth_success));
                CheckAuth checkAuth = new CheckAuth();
                checkAuth.execute(mAccessToken.getUid());
            } else {
                String code = values.getString("code");
                String message = getString(R.string.toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtainedthe code: " + code;
                }
                toast.showToastShort(message);
            }
        }

        public void onCancel() {
            toast.showToastShort(getString(R.string.toast_auth_canceled));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            toast.showToastShort(e.getMessage());
        }

    }


}
