/*
 * Receives WeChat's reply to a login request. onCreate hands its launching intent to the shared
 * IWXAPI, which calls onResp on this activity. onResp keeps the auth code on success, closes the
 * activity and passes the error code and code string to WeixinSDK.loginComplete.
 */
package com.zendano.azalea.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // iwxapi is assigned only in WeixinSDK.init, so that has to have run before WeChat opens
        // this activity.
        WeixinSDK.getInstance().iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        // Stays empty for every error code other than ERR_OK, so a cancelled or denied login
        // reports its code with an empty token.
        String token = "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //成功
                //用户同意 拿到code
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                token = resp.code;
                break;
            default:
                break;
        }
        finish();
        WeixinSDK.getInstance().loginComplete(errCode, token);
    }
}
