/*
 * Receives YSDK user, payment and anti-addiction callbacks and turns them into changes to
 * AppActivity's static login state or into on-screen notices. The constructor must run first: it
 * stores the AppActivity used for dialogs and the LocalBroadcastManager that sendResult needs,
 * both in static fields shared by every instance. A successful login copies platform, ids and
 * tokens into AppActivity before telling it the user is in, while wakeups and failed logins can
 * log the user out. Anti-addiction notices share one static flag, so only one dialog or popup
 * shows at a time.
 */
package com.tencent.tmgp.ggrxby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Sdk方面的回调处理
 */
public class YsdkCallback<ShareRet> implements UserListener, PayListener, AntiAddictListener {

    public static final String LOCAL_ACTION = "com.tencent.tmgp.ggdda";
    private static LocalBroadcastManager lbm;
    public static AppActivity mainActivity; //启动的Activity
    /**
     * True from the moment a notice is shown until its button is pressed; while true, further type
     * 1, 2 or 3 notices are dropped, not queued, and not reported.
     */
    public static boolean mAntiAddictExecuteState = false; //监听防沉迷弹窗状态

    /**
     * 初始化，获取LocalBroadcastManager和Activity
     * @param context
     */
    YsdkCallback(Activity context) {
        // The cast fails with ClassCastException unless the activity passed in is an AppActivity.
        mainActivity = (AppActivity)context;
        lbm = LocalBroadcastManager.getInstance(mainActivity.getApplicationContext());
    }

    /**
     * 使用Android的本地广播发送结果
     * @param res 发送的消息
     */
    public static void sendResult(String res) {
        // Until the constructor has run there is no manager, so results are silently dropped.
        if(lbm == null)
            return;
        Intent intent = new Intent(LOCAL_ACTION);
        intent.putExtra("Result", res);
        Log.d("YSDK","send: " + res);
        lbm.sendBroadcast(intent);
    }

    /**
     * @param ret flag为0表示登录成功，此时保存平台号、pf、token等信息；否则登出
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret)
    {
        Log.d("YSDK", "OnLoginNotify： flag:" + ret.flag + " platform:" + ret.platform);
        switch (ret.flag)
        {
            case 0:
                AppActivity.platform=ret.platform;
                AppActivity.openId=ret.open_id;
                AppActivity.pf=ret.pf;
                AppActivity.pfKey=ret.pf_key;


                // logined runs before the token loop, so at that point only platform, openId, pf
                // and pfKey have been updated; letUserLogin comes after all tokens are stored.
                AppActivity.logined(ret.open_id);
                Vector<UserToken> tokens = ret.token;
                for(UserToken token : tokens)
                {
                    // Type 1 fills QQAccessToken; types 2 and 3 fill both AccessToken and
                    // pay_token with the same value, so a later token of either type overwrites an
                    // earlier one; other types are ignored.
                    switch (token.type)
                    {
                        case 1:
                            AppActivity.QQAccessToken =token.value;
                            break;
                        case 2:
                        case 3:
                            AppActivity.AccessToken =token.value;
                            AppActivity.pay_token = token.value;
                            break;
                        default:
                            break;
                    }
                }
                AppActivity.letUserLogin();
                break;
            // Any flag other than 0 logs the user out without touching the stored ids or tokens.
            default:
                AppActivity.letUserLogout();
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet)
    {
        String msg = userRelationRet.toString();
        Log.d("YSDK","OnRelationNotify"+ msg);
        YsdkCallback.sendResult(msg);
    }

    /**
     * 分享的回调
     * @param shareRet:具体结构参考文档
     */
    public void OnShareNotify(ShareRet shareRet)
    {
        Log.d("YSDK","called");

        // The broadcast carries no share details, only the fact that the callback fired.
        YsdkCallback.sendResult("");

    }
    /**
     * @param ret
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret)
    {
        Log.d("YSDK","called");
        Log.d("YSDK",ret.toString());


        // The platform is overwritten before the flag is checked, even for wakeups that end in
        // logout.
        AppActivity.platform=ret.platform;

        switch (ret.flag)
        {
            // 3302 and 3303 leave the login state as it is; 3301 and every unlisted flag log the
            // user out.
            case 3302:
                break;
            case 3303:
                Log.d("YSDK","diff account");
                break;

            case 3301:
                Log.d("YSDK","need login");
                AppActivity.letUserLogout();
                break;
            default:
                Log.d("YSDK","logout");
                AppActivity.letUserLogout();
                break;
        }
    }


    /**
     * YSDK发现bugly需要额外的扩展信息时，会回调此方法，游戏开发者可以根据实际情况返回定制的自定义信息。
     */
    public String OnCrashExtMessageNotify()
    {
        Log.d("YSDK","OnCrashExtMessageNotify called");
        Date date = new Date();
        // The timestamp uses the device's default time zone and locale.
        return "new Upload extra crashing message for bugly on " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(date);
    }

    /**
     * 本回调是游戏调用支付的充值结果，这里只记录日志
     */
    @Override
    public void OnPayNotify(PayRet ret) {
        Log.i("UnipayPlugAPI", "UnipayCallBack " + "\n\n" +
                "resultCode = " + ret.ret + "\n" +
                "payChannel = " + ret.payChannel + "\n" +
                "payState = " + ret.payState + "\n" +
                "providerState = " + ret.provideState + "\n" +
                "savetype = " + ret.extendInfo);
    }

    /**
     * 防沉迷通知-游戏时间限制
     */
    @Override
    public void onTimeLimitNotify(AntiAddictRet ret)
    {
        if( ret.ret != 0 ) return; //失败时不处理
        // Every rule family, including unknown ones, goes to executeInstruction, so the cases only
        // label the rules.
        switch (ret.ruleFamily) // 针对不同防沉迷规则进行处理
        {
            case "xg_guset":                  //游客体验规则
                executeInstruction(ret);
                break;
            case "xg_work_noplay":            //工作日限制游戏
                executeInstruction(ret);
                break;
            case "xg_work_tip":               //工作日提示
                executeInstruction(ret);
                break;
            case "xg_holiday_noplay":         //休息日限制游戏
                executeInstruction(ret);
                break;
            case "xg_holiday_tip":            //休息日提示
                executeInstruction(ret);
                break;
            case "xg_alltime_noplaytime":     //全时间段限制游戏
                executeInstruction(ret);
                break;
            default:
                executeInstruction(ret);
                break;
        }
    }

    /**
     * 防沉迷通知-游戏登陆限制
     */
    @Override
    public void onLoginLimitNotify(AntiAddictRet ret)
    {
        if( ret.ret != 0 ) return; //失败时不处理
        // Handled exactly like time-limit notices: any successful result is passed to
        // executeInstruction whatever its rule family.
        switch (ret.ruleFamily) // 针对不同防沉迷规则进行处理
        {
            case "xg_guset":                  //游客体验规则
                executeInstruction(ret);
                break;
            case "xg_work_noplay":            //工作日限制游戏
                executeInstruction(ret);
                break;
            case "xg_work_tip":               //工作日提示
                executeInstruction(ret);
                break;
            case "xg_holiday_noplay":         //休息日限制游戏
                executeInstruction(ret);
                break;
            case "xg_holiday_tip":            //休息日提示
                executeInstruction(ret);
                break;
            case "xg_alltime_noplaytime":     //全时间段限制游戏
                executeInstruction(ret);
                break;
            default:
                executeInstruction(ret);
                break;
        }
    }

    /**
     * 执行防沉迷场景提供的动作：type为1或2时弹出对话框，type为3时弹出网页窗口；modal为1时关闭后登出
     */
    public static void executeInstruction(AntiAddictRet ret)
    {
        final int modal = ret.modal;
        final int type = ret.type;
        switch (type)
        {
            case 1 :
            case 2 :
                if(!YsdkCallback.mAntiAddictExecuteState)
                {
                    // The flag is set before the dialog is built, so a notice arriving while it is
                    // displayed is ignored.
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if(modal == 1) //当下发消息要求登出
                            {
                                userLogout();
                            }
                            // The flag is cleared only here, after any logout, so the next notice
                            // can show.
                            changeExecuteState(false);
                        }

                    });
                    // Not cancellable, so the button is the only way to dismiss the dialog and
                    // clear the flag.
                    builder.setCancelable(false);
                    builder.show();
                    // The notice is reported to YSDK right after it is shown, with the current
                    // time in milliseconds.
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                else
                    return;
                break;
            case 3 :
                if(!YsdkCallback.mAntiAddictExecuteState)
                {
                    changeExecuteState(true);
                    View mView = View.inflate(mainActivity, R.layout.pop_window_web_layout, null);
                    WebView mPopWebview = mView.findViewById(R.id.pop_window_webview);
                    Button mCloseButton = mView.findViewById(R.id.pop_window_close);
                    mPopWebview.getSettings().setJavaScriptEnabled(true);
                    mPopWebview.setWebViewClient(new WebViewClient());
                    mPopWebview.loadUrl(ret.url);
                    // The popup is fixed at 1000 by 1000 pixels whatever the screen size, and is
                    // centred by showAtLocation below.
                    final PopupWindow popupWindow = new PopupWindow(mView, 1000, 1000);
                    popupWindow.setTouchable(true);
                    // Outside touches do not dismiss it, leaving the close button as the only
                    // exit.
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mCloseButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(modal == 1)
                            {
                                userLogout();
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                else
                    return;
                break;
            default:
                // Other types show nothing, leave the flag unchanged and are not reported.
                return;
        }

    }

    //被要求注销登陆，返回登陆选择界面
    public static void userLogout()
    {
        Log.d("LogInfo","user logout");
        // YSDK is logged out before the game is told to switch screens.
        YSDKApi.logout();
        AppActivity.on_java_statechange("JavaReturnToLoginChoose();");
    }


    private static void changeExecuteState(boolean _state)
    {
        mAntiAddictExecuteState = _state;
    }

}
