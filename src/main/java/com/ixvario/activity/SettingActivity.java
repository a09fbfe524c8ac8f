/*
 * Settings screen that shows the installed version name and sends taps on its rows to an update
 * check, web help pages, the about screen or a logout confirmation. An ApkUpdate helper is built
 * in onCreate with a callback whose only behaviour is toast() returning true; the check row
 * triggers it, and onDestroy unregisters its receiver. Logout blanks the stored token, password
 * and chat partner, sends a command message to the current chat partner, logs the chat SDK out
 * when that send finishes, and opens the login screen.
 */
package com.ixvario.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.donghua.Effectstype;
import com.ixvario.donghua.NiftyDialogBuilder;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.receiver.ApkUpdate;
import com.ixvario.user.R;
import com.ixvario.utils.SharedPreferencesUtil;

/**
 * 
 * Description: 设置界面
 * 
 */
public class SettingActivity extends BaseActivity2 implements View.OnClickListener {
    private NiftyDialogBuilder dialogBuilder;
    protected Effectstype effect;
    public static String IsupdateVersion = null;
    public static String updateVersion = null;
    public static String Versionurl = null;
    public static String updateMode = null;
    /**
     * Static flag shared beyond this class; this class only sets it, to false, just before a
     * manual update check.
     */
    public static boolean ISUpdateChecked = true;
    /**
     * Created in onCreate; onDestroy unregisters its receiver.
     */
    ApkUpdate update;
    AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main);
        TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
        View back = findViewById(R.id.main_title_two_back);
        Userhelper.Activityback(this, back);
        tv_title.setText("设置");
        TextView setting_banben = (TextView) findViewById(R.id.setting_banben);
        View setting_guanyu = findViewById(R.id.setting_guanyu);
        View setting_jiancha = findViewById(R.id.setting_jiancha);
        View setting_pingfen = findViewById(R.id.setting_pingfen);
        View setting_huoqu = findViewById(R.id.setting_huoqu);
        View setting_zhuxiao = findViewById(R.id.setting_zhuxiao);
        View setting_help=findViewById(R.id.setting_help);
        setting_banben.setOnClickListener(this);
        setting_guanyu.setOnClickListener(this);
        setting_jiancha.setOnClickListener(this);
        setting_pingfen.setOnClickListener(this);
        setting_huoqu.setOnClickListener(this);
        setting_zhuxiao.setOnClickListener(this);
        setting_help.setOnClickListener(this);
        // Starts empty so that a failed version lookup still shows the label, with no version
        // appended.
        String versionName = "";
        try {
            versionName = getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setting_banben.setText("当前版本" + versionName);

        // noUpdate, errorUpdate, doUpdate and cancelUpdate do nothing here, so toast() returning
        // true is the only behaviour this screen gives the updater.
        update = new ApkUpdate(SettingActivity.this, new ApkUpdate.UpdateCallBack() {

            @Override
            public void noUpdate() {
            }

            @Override
            public void errorUpdate() {

            }

            @Override
            public void doUpdate() {

            }

            @Override
            public void cancelUpdate() {

            }

            @Override
            public boolean toast() {
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate did not reach the ApkUpdate construction.
        if (update != null) {
            update.unregisterReceiver();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_pingfen:
                break;
            case R.id.setting_jiancha:
                ISUpdateChecked = false;
                update.update();
                break;

            case R.id.setting_huoqu:
                Intent intent=new Intent();
                intent.setClass(SettingActivity.this, UserWebViewActivity.class);
                intent.putExtra("webview_title", "获取帮助");
                // Unlike the help-center row, this row uses a fixed address regardless of
                // URLCHOOSE.
                intent.putExtra("webview_url", "http://203.0.113.10/web/common/gethelp.html");
                startActivity(intent);
                break;
            case R.id.setting_guanyu:
                Intent inten=new Intent();
                inten.setClass(SettingActivity.this, AboutMeActivity.class);
                startActivity(inten);
                break;
            case R.id.setting_help:
            /**
             * 帮助中心
             * */
                Intent intentHelp=new Intent();
                intentHelp.putExtra("webview_title", "帮助中心");
                // URLCHOOSE 0 picks the help page on the test host; any other value picks the
                // production host.
                if(Userhelper.URLCHOOSE==0){
                    intentHelp.putExtra("webview_url", "http://test.appsite.example/web/common/gethelp.html");
                }else{
                    intentHelp.putExtra("webview_url", "http://www.appsite.example/web/common/gethelp.html");
                }
                intentHelp.setClass(SettingActivity.this, UserWebViewActivity.class);
                startActivity(intentHelp);
                break;
            case R.id.setting_zhuxiao:
                // The builder comes from getInstance(this), and both button handlers dismiss that
                // same instance after acting.
                dialogBuilder = NiftyDialogBuilder.getInstance(this);
                dialogBuilder
                        .withTitle("温馨提示")
                        .withTitleColor("#348439")
                        .withDividerColor("#348439")
                        .withMessage("叮叮管家不能在为主人提供服务了，真的要注销当前的叮叮管家账号吗？")
                        .withMessageColor("#8F8F8F")
                        .withDuration(700).withEffect(Effectstype.Shake)
                        .withButton1Text("去意已决")
                        // 确定按钮文字
                        .withButton2Text("考虑考虑")// 取消按钮文字
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stored values are overwritten with empty strings rather than
                                // removed, so later reads of these keys get "" and not the saved
                                // session.
                                SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("usertoken", "");
                                SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userpass", "");
                                SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("tochatusername", "");
                                HXMainActivity.islogin =1;
                                //环信下线透传消息
                                final EMMessage cmdMsg= EMMessage.createSendMessage(EMMessage.Type.CMD);
                                cmdMsg.setChatType(EMMessage.ChatType.Chat);
                                String action="ServiceEndNotice";
                                CmdMessageBody cmdBody=new CmdMessageBody(action);
                                // The receiver is read from HXMainActivity.tochatusername here,
                                // before that field is cleared further down, so the order of these
                                // steps decides who receives the notice.
                                cmdMsg.setReceipt(HXMainActivity.tochatusername);
                                cmdMsg.addBody(cmdBody);
                                // The CMD body "ServiceEndNotice" tells the current chat partner
                                // that service has ended. Chat logs out once it is sent or failed.
                                EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack(){
                                    @Override
                                    public void onSuccess() {
                                        Log.i("chatlog", "---透传消息发送成功zzzzzzzzzzzzzzzzzzzzzzzzzzzzzz");
                                        EMChatManager.getInstance().logout();
                                    }
                                    @Override
                                    public void onError(int code, String error) {
                                        Log.i("chatlog", "---透传消息发送失败zzzzzzzzzzzzzzzzzzzzzzzzzzzzzz");
                                        EMChatManager.getInstance().logout();
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }
                                });
                                // Cleared right after the message is handed to sendMessage,
                                // without waiting for its callbacks; the login screen is opened
                                // and the dialog dismissed in the same step.
                                HXMainActivity.tochatusername = "";
                                startActivity(new Intent(SettingActivity.this,LoginActivty.class));
                                dialogBuilder.dismiss();
                            }
                        }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog and changes nothing that is stored.
                        dialogBuilder.dismiss();
                    }
                }).show();

                break;
        }
    }

    /**
     * Reads versionName for this app's own package with no extra flags; the NameNotFoundException
     * that getPackageInfo can throw propagates and is caught in onCreate.
     */
    public String getVersion() throws Exception {// 获取版本号
        PackageManager manager = this.getPackageManager();
        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
        String version = info.versionName;
        return version;
    }

}
