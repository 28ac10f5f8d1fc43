/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry at this package):
 * com.tencent.mm.sdk.openapi.WXAPIFactory. Sign-in, share and pay services are not rebuilt; the
 * IWXAPI made here plays the WeChat app on this device:
 * - sendReq(SendAuth.Req): signs in at once and answers with a SendAuth.Resp (errCode 0, a fresh
 *   one-time code, the request's state). This device's WeChat account is made once and kept in the
 *   app's preferences "wechat_stand_in"; the code is "<account>.<nonce>.<signature>", signed with the
 *   key that the sign-in service's stand-in (stubs/server/java/stubserver/WeiXinApi.java) checks;
 * - sendReq(SendMessageToWX.Req with a message): the share is done (errCode 0);
 * - sendReq(PayReq): a billing stand-in, it answers unpaid (errCode -2, user cancelled) unless a
 *   test has set paidByTest (only code among the tests may set it), then errCode 0.
 * Like WeChat, it answers by starting the app's <package>.wxapi.WXEntryActivity (sign-in, share) or
 * <package>.wxapi.WXPayEntryActivity (pay) with the answer in the extras that handleIntent reads
 * (BaseResp.toBundle); handleIntent returns false for an intent without them.
 */
package com.tencent.mm.sdk.openapi;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class WXAPIFactory {
    /** Set only by tests: WeChat Pay then answers paid. */
    public static boolean paidByTest = false;

    /** Shared with the sign-in service's stand-in, which checks the codes signed with it. */
    private static final String CODE_KEY = "wechat-sign-in-stand-in";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Bundle answer = new Bundle();
                String entry = ".wxapi.WXEntryActivity";
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    String issued = account(context) + "." + UUID.randomUUID().toString().replace("-", "");
                    resp.code = issued + "." + sign(issued);
                    resp.state = ((SendAuth.Req) req).state;
                    answer(resp, req, BaseResp.ErrCode.ERR_OK, answer);
                } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                    answer(new SendMessageToWX.Resp(new Bundle()), req, BaseResp.ErrCode.ERR_OK, answer);
                } else if (req instanceof PayReq) {
                    PayResp resp = new PayResp(new Bundle());
                    resp.prepayId = ((PayReq) req).prepayId;
                    answer(resp, req, paidByTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL, answer);
                    entry = ".wxapi.WXPayEntryActivity";
                } else {
                    return false;
                }
                Intent intent = new Intent().setClassName(context, context.getPackageName() + entry).putExtras(answer);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_command_type") || handler == null) {
                    return false;
                }
                switch (extras.getInt("_wxapi_command_type")) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        handler.onResp(new SendAuth.Resp(extras));
                        return true;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        handler.onResp(new SendMessageToWX.Resp(extras));
                        return true;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        handler.onResp(new PayResp(extras));
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean openWXApp() {
                return true;
            }
        };
    }

    /** The WeChat account signed in on this device: one, made at the first sign-in. */
    private static String account(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        if (!prefs.contains("account")) {
            prefs.edit().putString("account", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        return prefs.getString("account", "");
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CODE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return String.format("%064x", new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(BaseResp resp, BaseReq req, int errCode, Bundle into) {
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        resp.toBundle(into);
    }
}
