/*
 * Dialog fragment that shows an ad image with a close button and, when the image is tapped, opens
 * a screen chosen by the ad type. onCreateDialog copies the four argument values into fields
 * before building the view, and the click handler reads only those fields. When a tap sends the
 * user to log in, onActivityResult re-reads the user id from shared preferences into both the
 * field and the arguments, so later taps see the logged-in id.
 */
package com.norlenia.hiyougo.widgets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.ui.IndexShowListActivity;
import com.norlenia.hiyougo.ui.LoginActivity;
import com.norlenia.hiyougo.ui.MyIndexDiscountActivity;
import com.norlenia.hiyougo.ui.ProductDetailsWebView;
import com.norlenia.hiyougo.wxapi.ProductDetailsActivity;
import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJBitmap;

/**
 *
 *        显示广告图片的弹窗
 */
@SuppressLint("ValidFragment")
public class MyPicDialog extends DialogFragment {
    String url;//图片URL String
    String adUrl;//跳转的web URL String
    String userId;//用户Id字符串
    String adType;//广告的类型
    ImageView iv_pic;//显示广告的ImageView控件
    SharedPreferences spforuserid;

    /** 系统重建弹窗（如旋转屏幕）时使用，广告的值从 arguments 取回 */
    public MyPicDialog() {
    }

    /**
     * All four values must be non-null. The click handler calls equals on userId and adUrl and
     * parses adType. They are kept in the arguments, so they survive a recreation.
     */
    public MyPicDialog(String url, String userId, String adType, String adUrl) {
        super();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("userId", userId);
        args.putString("adUrl", adUrl);
        // The key is "AdType" with a capital A, and onCreateDialog reads it back with the same
        // spelling, so the two must stay in step.
        args.putString("AdType", adType);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        url = getArguments().getString("url");
        userId = getArguments().getString("userId");
        adUrl = getArguments().getString("adUrl");
        adType = getArguments().getString("AdType");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_pic_show, null);
        ImageView dismissIv = (ImageView) view.findViewById(R.id.id_iv_pic_dismiss);
        iv_pic = (ImageView) view.findViewById(R.id.id_iv_pic_show);
        KJBitmap kjb = new KJBitmap();
        kjb.display(iv_pic, url);
        view.findViewById(R.id.id_iv_pic_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.id_iv_pic_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adType must be a numeric string, because parseInt throws on anything else.
                // Values other than 1-4 only record the analytics event.
                MobclickAgent.onEvent(getActivity(),"homepage_click","弹窗");
                //根据广告的类型来判断,点击后弹窗跳转到某个页面
                switch (Integer.parseInt(adType)) {
                    case 1:
                        //优惠码
                        if (!userId.equals("")) {
                            Intent it = new Intent(getActivity(), MyIndexDiscountActivity.class);
                            getActivity().startActivity(it);
                        } else {
                            jumpToLoginOrRegist();
                        }
                        break;
                    case 2:
                        //产品详情
                        if (!adUrl.equals("")) {
                            // For this type adUrl holds a product id, so it must be an integer
                            // string: "123" passes productId 123, while a non-numeric value makes
                            // Integer.valueOf throw.
                            getActivity().startActivity(new Intent(getActivity(),
                                    ProductDetailsActivity.class).putExtra("productId", Integer.valueOf(adUrl)));
                        }
                        break;
                    case 3:
                        //列表页,传入adUrl作为参数
                        if (!adUrl.equals("")) {
                            Intent intent = new Intent(getActivity(), IndexShowListActivity.class);
                            // For list ads, adUrl is passed through unchanged as the list screen's
                            // argument.
                            intent.putExtra("argsForIndex", adUrl);
                            getActivity().startActivity(intent);
                        }
                        break;
                    case 4:
                        //任意的网页
                        if (!adUrl.equals("")) {
                            jumpToProductDetailsWebView(adUrl);
                        }
                        break;
                }
            }
        });
        Dialog dialog = new Dialog(getActivity(), R.style.dlg_priority);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 跳转到登陆或者注册页面
     */
    public void jumpToLoginOrRegist() {
        Intent intentForLoginOrRegist = new Intent(getActivity(), LoginActivity.class);
        intentForLoginOrRegist.putExtra("index", "index");
        // Started through the fragment with request code 8, so the result is delivered to this
        // fragment's onActivityResult.
        startActivityForResult(intentForLoginOrRegist, 8);
    }


    /**
     * 跳转到显示指定网址的webView
     *
     * @param url
     */
    private void jumpToProductDetailsWebView(String url) {
        Intent intent = new Intent(getActivity(), ProductDetailsWebView.class).putExtra("webUrl", url);
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is what is checked here. Only when the login screen finishes with result
        // 8 is the id re-read from the "user" preferences, and it becomes "" if none is stored.
        if (resultCode == 8) {
            spforuserid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            userId = spforuserid.getString("userid", "");
            // onCreateDialog reloads userId from the arguments, so writing it back keeps the new
            // id if the dialog is recreated.
            getArguments().putString("userId", userId);
        }
    }
}
