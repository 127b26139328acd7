/*
 * Shows notification switches for calls, SMS and a fixed set of messaging apps, plus a list of the
 * other installed packages. The switch states come from a PushEnable object read from and written
 * back to SharedPreferencePush. On creation the screen restores the switches and asks for call and
 * SMS permissions for whichever of those two was saved on, call first and then SMS. It also loads
 * installed packages on a background thread into an AppInfoAdapter. Taps save the switch set, and
 * call and SMS outcomes also start or stop the matching MainService service. Block events from
 * MsgPushBlockListHelper turn switches off until the listener is removed in onDestroy.
 */
package com.sytenia.mactive.page.Act;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.mactive.R;
import com.sytenia.mactive.ctrls.BtMtkctrs;
import com.sytenia.mactive.page.Act.adpter.AppInfoAdapter;
import com.sytenia.mactive.page.Act.bean.ApkInfos;
import com.sytenia.mactive.utils.PushEnable;
import com.sytenia.mactive.utils.SharedPreferenceOtherApp;
import com.sytenia.mactive.utils.SharedPreferencePush;
import com.github.iielse.switchbutton.SwitchView;
import com.jalrarel.fix.MsgPushBlockListHelper;
import com.jalrarel.main.MainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

public class PushMsgAppListActivity extends com.sytenia.mactive.page.Act.BaseActivity implements View.OnClickListener, MsgPushBlockListHelper.OnBlockChangeListener {
    private SwitchView sv_call;
    private SwitchView sv_sms;
    private SwitchView sv_qq;
    private SwitchView sv_wechat;
    private SwitchView sv_weibo;
    private SwitchView sv_facebook;
    private SwitchView sv_twitter;
    private SwitchView sv_whatsapp;
    private SwitchView sv_snapchat;
    private SwitchView sv_instagram;
    private SwitchView sv_messenger;
    private SwitchView sv_linkedin;
    private SwitchView sv_skype;
    private SwitchView sv_viber;
    private SwitchView sv_telegram;
    private SwitchView sv_zalo;
    private SwitchView sv_outlook;
    private SwitchView sv_line;
    /**
     * Settings object shared by initView, saveData and the permission callbacks; onBlockChange
     * works on its own freshly read copy instead of this field.
     */
    private PushEnable pushEnable = null;
    /**
     * Passed to AppInfoAdapter and later refilled in place on the UI thread, followed by
     * notifyDataSetChanged.
     */
    private List<String> packList = new ArrayList<>();
    private AppInfoAdapter appInfoAdapter = null;
    /**
     * Package names that have a dedicated switch; they are removed from the loaded package list so
     * that list only holds packages without one.
     */
    private List<String> alredyList = new ArrayList<>();
    private RecyclerView app_recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg_apps);

        initView();


    }

    private void initView() {
        // Clearing first keeps the list at exactly these 17 names even if initView runs again.
        alredyList.clear();
        alredyList.add("com.tencent.mobileqq");
        alredyList.add("com.tencent.mm");
        alredyList.add("com.sina.weibo");
        alredyList.add("com.facebook.katana");
        alredyList.add("com.twitter.android");
        alredyList.add("com.whatsapp");
        alredyList.add("com.snapchat.android");
        alredyList.add("com.instagram.android");
        alredyList.add("com.facebook.orca");
        alredyList.add("com.linkedin.android");
        // Both Skype package names map to the single sv_skype switch in onBlockChange.
        alredyList.add("com.skype.raider");
        alredyList.add("com.skype.rover");
        alredyList.add("com.viber.voip");
        alredyList.add("org.telegram.messenger");
        alredyList.add("com.zing.zalo");
        alredyList.add("com.microsoft.office.outlook");
        alredyList.add("jp.naver.line.android");


        // With no saved record, a new PushEnable is used and the switches show its default values.
        pushEnable = SharedPreferencePush.read();
        if (pushEnable == null) {
            pushEnable = new PushEnable();
        }

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Every switch sends its clicks to this activity's onClick, which tells them apart by view
        // id.
        sv_call = findViewById(R.id.sv_call);
        sv_call.setOnClickListener(this);
        sv_sms = findViewById(R.id.sv_sms);
        sv_sms.setOnClickListener(this);
        sv_qq = findViewById(R.id.sv_qq);
        sv_qq.setOnClickListener(this);
        sv_wechat = findViewById(R.id.sv_wechat);
        sv_wechat.setOnClickListener(this);
        sv_weibo = findViewById(R.id.sv_weibo);
        sv_weibo.setOnClickListener(this);
        sv_facebook = findViewById(R.id.sv_facebook);
        sv_facebook.setOnClickListener(this);
        sv_twitter = findViewById(R.id.sv_twitter);
        sv_twitter.setOnClickListener(this);
        sv_whatsapp = findViewById(R.id.sv_whatsapp);
        sv_whatsapp.setOnClickListener(this);
        sv_snapchat = findViewById(R.id.sv_snapchat);
        sv_snapchat.setOnClickListener(this);
        sv_instagram = findViewById(R.id.sv_instagram);
        sv_instagram.setOnClickListener(this);
        sv_messenger = findViewById(R.id.sv_messenger);
        sv_messenger.setOnClickListener(this);
        sv_linkedin = findViewById(R.id.sv_linkedin);
        sv_linkedin.setOnClickListener(this);
        sv_skype = findViewById(R.id.sv_skype);
        sv_skype.setOnClickListener(this);
        sv_viber = findViewById(R.id.sv_viber);
        sv_viber.setOnClickListener(this);
        sv_telegram = findViewById(R.id.sv_telegram);
        sv_telegram.setOnClickListener(this);
        sv_zalo = findViewById(R.id.sv_zalo);
        sv_zalo.setOnClickListener(this);
        sv_outlook = findViewById(R.id.sv_outlook);
        sv_outlook.setOnClickListener(this);
        sv_line = findViewById(R.id.sv_line);
        sv_line.setOnClickListener(this);
        // Switches are set from the saved flags one to one, so the screen opens in the last saved
        // state.
        sv_call.setOpened(pushEnable.call);
        sv_sms.setOpened(pushEnable.sms);
        sv_qq.setOpened(pushEnable.qq);
        sv_wechat.setOpened(pushEnable.wechat);
        sv_weibo.setOpened(pushEnable.weibo);
        sv_facebook.setOpened(pushEnable.facebook);
        sv_twitter.setOpened(pushEnable.twitter);
        sv_whatsapp.setOpened(pushEnable.whatsapp);
        sv_snapchat.setOpened(pushEnable.snapchat);
        sv_instagram.setOpened(pushEnable.instagram);
        sv_messenger.setOpened(pushEnable.messenger);
        sv_linkedin.setOpened(pushEnable.linkedin);
        sv_skype.setOpened(pushEnable.skype);
        sv_viber.setOpened(pushEnable.viber);
        sv_telegram.setOpened(pushEnable.telegram);
        sv_zalo.setOpened(pushEnable.zalo);
        sv_outlook.setOpened(pushEnable.outlook);
        sv_line.setOpened(pushEnable.line);
        // From here block events reach onBlockChange; the matching unregister is in onDestroy.
        MsgPushBlockListHelper.getInstance().registerListener(this);

        // bit 1: call permission, bit 2: sms permission
        int menu = 0;
        if (pushEnable.call) {
            menu = menu | 1;
        }
        if (pushEnable.sms) {
            menu = menu | 2;
        }

        // Worked case: call and SMS both saved on gives menu 1|2 = 3, so the call request runs
        // first and the SMS request follows its outcome; neither saved on gives 0 and nothing is
        // requested.
        requestCallOrSmsPermission(menu);

        app_recyclerView = (RecyclerView) findViewById(R.id.app_recyclerView);
        app_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The progress dialog stays up until the loaded list has been put into packList on the UI
        // thread.
        showDialog();
        // Package loading runs off the UI thread; the list update and cancelDialog are moved back
        // onto it with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApkInfos.getAllInstalledApkInfo(PushMsgAppListActivity.this, new ApkInfos.OnLoadCallback() {
                    @Override
                    public void onLoadFinish(List<String> pckList) {
                        // removeAll drops every dedicated-switch package, e.g. a result holding
                        // com.whatsapp and one other package keeps only the other package.
                        pckList.removeAll(alredyList);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is replaced in place rather than reassigned, so
                                // packList remains the same object handed to the adapter.
                                packList.clear();
                                packList.addAll(pckList);
                                appInfoAdapter.notifyDataSetChanged();
                                cancelDialog();
                            }
                        });
                    }
                });
            }
        }).start();
        // A task posted with runOnUiThread from the background thread cannot run before this
        // main-thread code finishes, so appInfoAdapter is set before notifyDataSetChanged uses it.
        appInfoAdapter = new AppInfoAdapter(this, packList);
        app_recyclerView.setAdapter(appInfoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_call:
                // If the call switch is opened, call log, phone state and contacts access is
                // requested. A refusal or a denied result turns the switch back off, saves it and
                // stops the call service. A grant starts it.
                if (sv_call.isOpened()) {
                    // createPermissionStencilInfo and basePermissionService are inherited; the
                    // info set on the shared service is what the following request uses.
                    TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                    tjdPermissionInfo.setPermissionGroup(android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS);
                    tjdPermissionInfo.setMessage(getResources().getString(R.string.calllog_phone_contacts_permisison_for_callreminder));
                    basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
                    ActivityPermissionManager.requestPermission(basePermissionService, PushMsgAppListActivity.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean result) {

                            if (!result) {
                                sv_call.setOpened(false);
                                saveData();
                                MainService.getInstance().stopCallService();

                            } else {
                                MainService.getInstance().startCallService();
                            }
                        }

                        @Override
                        public void onDisagree() {
                            sv_call.setOpened(false);
                            saveData();

                            MainService.getInstance().stopCallService();


                        }
                    });

                } else {
                    sv_call.setOpened(false);
                    saveData();
                    MainService.getInstance().stopCallService();

                }


                break;
            case R.id.sv_sms:
                // Same flow as the call case, with READ_SMS and RECEIVE_SMS: a refusal or a denied
                // result turns the switch off, saves it and stops the SMS service, and a grant
                // starts the SMS service.
                if (sv_sms.isOpened()) {
                    TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                    tjdPermissionInfo.setPermissionGroup(android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS);
                    tjdPermissionInfo.setMessage(getResources().getString(R.string.sms_permisison_for_smsreminder));
                    basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);

                    ActivityPermissionManager.requestPermission(basePermissionService, PushMsgAppListActivity.this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean result) {

                            if (!result) {

                                sv_sms.setOpened(false);
                                saveData();
                                MainService.getInstance().stopSmsService();
                            } else {
                                MainService.getInstance().startSmsService();
                            }
                        }

                        @Override
                        public void onDisagree() {
                            sv_sms.setOpened(false);
                            saveData();
                            MainService.getInstance().stopSmsService();

                        }
                    });

                } else {
                    sv_sms.setOpened(false);
                    saveData();
                    MainService.getInstance().stopSmsService();
                }
                break;
            // The app switches need no action of their own; their new state is captured by the
            // saveData call after the switch.
            case R.id.sv_qq:
                break;
            case R.id.sv_wechat:
                break;
            case R.id.sv_weibo:
                break;
            case R.id.sv_facebook:
                break;
            case R.id.sv_twitter:
                break;
            case R.id.sv_whatsapp:
                break;
            case R.id.sv_snapchat:
                break;
            case R.id.sv_instagram:
                break;
            case R.id.sv_messenger:
                break;
            case R.id.sv_linkedin:
                break;
            case R.id.sv_skype:
                break;
            case R.id.sv_viber:
                break;
            case R.id.sv_telegram:
                break;
            case R.id.sv_zalo:
                break;
            case R.id.sv_outlook:
                break;
            case R.id.sv_line:
                break;
        }
        // Every click ends here, so all 18 switch states are stored at once; for call and SMS this
        // stores the opened state before any permission result, and a later refusal saves again
        // with the switch off.
        saveData();

    }

    /**
     * Copies each switch's current state into the pushEnable field, overwriting all 18 flags, then
     * persists the whole object; the switches are the source of truth here.
     */
    private void saveData() {
        pushEnable.call = sv_call.isOpened();
        pushEnable.sms = sv_sms.isOpened();
        pushEnable.qq = sv_qq.isOpened();
        pushEnable.wechat = sv_wechat.isOpened();
        pushEnable.weibo = sv_weibo.isOpened();
        pushEnable.facebook = sv_facebook.isOpened();
        pushEnable.twitter = sv_twitter.isOpened();
        pushEnable.whatsapp = sv_whatsapp.isOpened();
        pushEnable.snapchat = sv_snapchat.isOpened();
        pushEnable.instagram = sv_instagram.isOpened();
        pushEnable.messenger = sv_messenger.isOpened();
        pushEnable.linkedin = sv_linkedin.isOpened();
        pushEnable.skype = sv_skype.isOpened();
        pushEnable.viber = sv_viber.isOpened();
        pushEnable.telegram = sv_telegram.isOpened();
        pushEnable.zalo = sv_zalo.isOpened();
        pushEnable.outlook = sv_outlook.isOpened();
        pushEnable.line = sv_line.isOpened();

        SharedPreferencePush.save(pushEnable);
    }

    /**
     * Reads a fresh copy from storage, clears the flag for the blocked package, turns its switch
     * off and saves; because the switch is also turned off, a later saveData from the field keeps
     * the flag false.
     */
    @Override
    public void onBlockChange(String pack) {
        PushEnable pushEnable = SharedPreferencePush.read();
        if (pushEnable == null) {
            pushEnable = new PushEnable();
        }
        switch (pack) {
            case "com.tencent.mobileqq":
                pushEnable.qq = false;
                sv_qq.setOpened(false);
                break;
            case "com.tencent.mm":
                pushEnable.wechat = false;
                sv_wechat.setOpened(false);
                break;
            case "com.sina.weibo":
                pushEnable.weibo = false;
                sv_weibo.setOpened(false);
                break;
            case "com.facebook.katana":
                pushEnable.facebook = false;
                sv_facebook.setOpened(false);
                break;
            case "com.twitter.android":
                pushEnable.twitter = false;
                sv_twitter.setOpened(false);
                break;
            case "com.whatsapp":
                pushEnable.whatsapp = false;
                sv_whatsapp.setOpened(false);
                break;
            case "com.snapchat.android":
                pushEnable.snapchat = false;
                sv_snapchat.setOpened(false);
                break;
            case "com.instagram.android":
                pushEnable.instagram = false;
                sv_instagram.setOpened(false);
                break;
            case "com.facebook.orca":
                pushEnable.messenger = false;
                sv_messenger.setOpened(false);
                break;
            case "com.linkedin.android":
                pushEnable.linkedin = false;
                sv_linkedin.setOpened(false);
                break;
            // Either Skype package name clears the one Skype flag.
            case "com.skype.raider":
            case "com.skype.rover":
                pushEnable.skype = false;
                sv_skype.setOpened(false);
                break;
            case "com.viber.voip":
                pushEnable.viber = false;
                sv_viber.setOpened(false);
                break;
            case "org.telegram.messenger":
                pushEnable.telegram = false;
                sv_telegram.setOpened(false);
                break;
            case "com.zing.zalo":
                pushEnable.zalo = false;
                sv_zalo.setOpened(false);
                break;
            case "com.microsoft.office.outlook":
                pushEnable.outlook = false;
                sv_outlook.setOpened(false);
                break;
            case "jp.naver.line.android":
                pushEnable.line = false;
                sv_line.setOpened(false);
                break;
            // Any package without a dedicated switch is recorded as false in the other-app map,
            // which is created empty when none is saved, and the adapter list is refreshed.
            default:
                HashMap<String, Boolean> otherApps = SharedPreferenceOtherApp.read();
                if (otherApps == null) otherApps = new HashMap<>();
                otherApps.put(pack, false);
                SharedPreferenceOtherApp.save(otherApps);
                appInfoAdapter.refreshList();
        }

        // Saved in every case; on the default path the PushEnable copy is unchanged and is written
        // back as read.
        SharedPreferencePush.save(pushEnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so it repeats each time the screen returns to
        // the foreground.
        BtMtkctrs.getMe().Mtk_onResume_Ask_BTNotiPermission(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener pairs with its registration in initView, so the helper no longer
        // calls back into this finished activity.
        MsgPushBlockListHelper.getInstance().unRegisterListener(this);
    }

    /**
     * Bit 1 selects the call request and bit 2 the SMS request; when both are set the SMS request
     * is passed on as a flag and started only from the call request's callback, so the two
     * requests are never issued together.
     */
    private void requestCallOrSmsPermission(int menu) {
        if ((menu & 1) == 1) {
            requestCall((menu & 2) == 2);
            //request call
        } else {
            //no call request, request sms permission.
            if ((menu & 2) == 2) {
                requestSms();
                //request sms.
            }
        }
    }

    /**
     * Unlike the onClick path, this writes pushEnable.call directly and saves it instead of
     * calling saveData; the flag b makes both outcomes go on to the SMS request.
     */
    private void requestCall(boolean b) {
        TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
        tjdPermissionInfo.setPermissionGroup(android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CONTACTS);
        tjdPermissionInfo.setMessage(getResources().getString(R.string.calllog_phone_contacts_permisison_for_callreminder));
        basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);

        ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean result) {
                // A denied result turns the call switch and flag off and stops the call service; a
                // grant sets the flag true and starts the service.
                if (!result) {
                    sv_call.setOpened(false);
                    pushEnable.call = false;
                    MainService.getInstance().stopCallService();
                } else {
                    pushEnable.call = true;
                    MainService.getInstance().startCallService();
                }
                // Saved before the SMS request so the call outcome is stored whatever happens
                // next.
                SharedPreferencePush.save(pushEnable);
                if (b) requestSms();
            }

            @Override
            public void onDisagree() {
                sv_call.setOpened(false);
                pushEnable.call = false;
                SharedPreferencePush.save(pushEnable);
                MainService.getInstance().stopCallService();
                if (b) requestSms();
            }
        });

    }

    /**
     * Only reached when the saved SMS flag is on, so a grant just starts the service, while a
     * denied result or refusal clears the flag, saves it and stops the service.
     */
    private void requestSms() {
        TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
        tjdPermissionInfo.setPermissionGroup(android.Manifest.permission.READ_SMS, android.Manifest.permission.RECEIVE_SMS);
        tjdPermissionInfo.setMessage(getResources().getString(R.string.sms_permisison_for_smsreminder));
        basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
        ActivityPermissionManager.requestPermission(basePermissionService, PushMsgAppListActivity.this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean result) {

                if (!result) {

                    sv_sms.setOpened(false);
                    pushEnable.sms = false;
                    SharedPreferencePush.save(pushEnable);
                    MainService.getInstance().stopSmsService();
                } else {
                    MainService.getInstance().startSmsService();
                }
            }

            @Override
            public void onDisagree() {
                // A refusal has the same effect as a denied result: switch and flag off, settings
                // saved, SMS service stopped.
                sv_sms.setOpened(false);
                pushEnable.sms = false;
                SharedPreferencePush.save(pushEnable);
                MainService.getInstance().stopSmsService();

            }
        });
    }
}
