/*
 * Main screen that hosts two fragments in one container and switches between them with tab
 * buttons, while also passing on pushed messages and checking for app updates. onCreate injects
 * the views, then init adds both fragments, shows the classes one and registers a broadcast
 * receiver, and then checkVersion reads a stored version record. Each received broadcast carries a
 * message string that is forwarded to the classes fragment. A result with request code 1 makes
 * that fragment reload its data. The static activity and isForeground fields expose this instance
 * and its visibility to other code.
 */
package com.valvozo.greendriver.module.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valvozo.greendriver.R;
import com.valvozo.greendriver.base.ui.BaseFragmentActivity;
import com.valvozo.greendriver.base.utils.ExitUtils;
import com.valvozo.greendriver.module.Welcome.vo.VersionVo;
import com.valvozo.greendriver.module.classes.ui.ClassesFragment;
import com.valvozo.greendriver.module.history.ui.HistoryFragment;

public class HomeActivity extends BaseFragmentActivity {

    @ViewInject(R.id.classes_btn)
    private Button classesBtn;

    @ViewInject(R.id.history_btn)
    private Button historyBtn;

    private ClassesFragment classesFragment;
    private HistoryFragment historyFragment;
    /**
     * Set true in onResume and false in onPause, so it tells whether this screen is currently in
     * the foreground.
     */
    public static boolean isForeground = false;
    /**
     * Broadcast action the receiver listens for; the message text is read from the KEY_MESSAGE
     * extra.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;

    /**
     * Assigned in onCreate to the newest instance; checkVersion and the update dialog use this
     * field as their context.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.mod_home);
        // Injection must run after setContentView so the annotated buttons resolve to views in the
        // inflated layout; init then relies on classesBtn being set.
        ViewUtils.inject(this);
        init();
        checkVersion();
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Undoes the registration made from init during onCreate, using the receiver kept in
        // mMessageReceiver.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void init() {
        classesFragment = new ClassesFragment();
        historyFragment = new HistoryFragment();
        classesBtn.setSelected(true);
        // Both fragments are added once and afterwards only shown or hidden, so each keeps its
        // state while the other is visible.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, classesFragment);
        fragmentTransaction.add(R.id.fragment_container, historyFragment);
        fragmentTransaction.show(classesFragment);
        fragmentTransaction.hide(historyFragment);
        fragmentTransaction.commit();
        registerMessageReceiver();
    }

    /**
     * Click handler for the tab buttons: shows the fragment that matches the clicked view's id and
     * marks only that view's button as selected.
     */
    public void onTabSelect(View view) {
        int id = view.getId();
        Fragment destFragment = null;
        Button destButton = null;
        switch (id) {
            case R.id.classes_btn:
                destFragment = classesFragment;
                destButton = classesBtn;
                break;
            case R.id.history_btn:
                destFragment = historyFragment;
                destButton = historyBtn;
                break;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Hiding both fragments first means the handler need not know which tab was visible
        // before.
        fragmentTransaction.hide(classesFragment);
        fragmentTransaction.hide(historyFragment);
        fragmentTransaction.show(destFragment);
        fragmentTransaction.commit();
        classesBtn.setSelected(false);
        historyBtn.setSelected(false);
        destButton.setSelected(true);
    }
    /**
     * 退出dialog
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Only the release of the back key is handled here and reported as consumed, so the exit
        // dialog opens once per press; the key-down event and all other keys go to the default
        // dispatch.
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_UP){//判断是否点击退出键
            ExitUtils.exitDialog(HomeActivity.this);

        }else{
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    //for receive customer msg from jpush server
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // A high priority places this receiver ahead of lower-priority receivers when the
        // broadcast is delivered in order.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // getStringExtra gives null when the sender left the extra out; the value is
                // forwarded unchanged.
                String message = intent.getStringExtra(KEY_MESSAGE);
                Log.d("HomeActivity","msg:"+message);
                setCustomMsg(message);
            }
        }
    }

    private void setCustomMsg(String msg) {
        classesFragment.SetPushMsg(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Request code 1 reloads the classes fragment's data whatever the resultCode is; any other
        // code only goes to the superclass.
        if (requestCode == 1) {
            classesFragment.getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 检测版本更新
     */
    protected void checkVersion() {
        VersionVo vo = null;
        // Opens the local database with a fixed name and version, and the finally block closes it
        // even when the lookup throws.
        DbUtils db = DbUtils.create(activity, "greendriver.db", 1, null);
        db.configAllowTransaction(true); // 是否开启事务
        try {
            vo = db.findFirst(VersionVo.class);
            if (vo != null) {
                // Flag 1 shows an optional update dialog, flag 2 starts the download at once, and
                // any other flag does nothing; for example, a stored record with flag 2 skips the
                // dialog entirely.
                switch (vo.getFlag()) {
                    case 1:
                        version(vo, false);
                        break;
                    case 2:
                        version(vo, true);
                        break;
                    default:
                        break;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    Dialog dialog_gengxin;

    private void version(final VersionVo vo, boolean flag) {
        // The dialog is built in both cases but shown only when flag is false; its positive button
        // starts a background download from the server base address joined with the record's
        // download path, and its negative button just cancels.
        dialog_gengxin = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.mod_welcome)
                .setTitle("更新提示").setMessage(vo.getDes() + "").setPositiveButton("后台更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /**** Background setUpdate *****/
                        new ApkDownLoad(getApplicationContext(), "http://203.0.113.10/greenbus-webapp/" + vo.getDownloadUrl(), "绿巴巴士", "版本升级").execute();
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
        // A forced update (flag true) starts the download without asking the user.
        if (flag) {
            new ApkDownLoad(getApplicationContext(), "http://203.0.113.10/greenbus-webapp/" + vo.getDownloadUrl(), "绿巴巴士", "版本升级").execute();
        } else {
            dialog_gengxin.show();
        }
    }
}
