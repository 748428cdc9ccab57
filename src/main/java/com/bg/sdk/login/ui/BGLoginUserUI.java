/*
 * Builds the account-and-password login screen, wires its buttons, fields and history list, and
 * reports the user's choices through uiListener. createUI inflates the layout, fills the form from
 * the newest saved account in BGLoginInfoManager and attaches HistoryAdapter. Both that prefill
 * and a row tap set mSelectAccount and mSelectPwd and show a masked password. login reads the
 * fields, swaps the mask back for the stored password, and sends one BGLoginAction.requestLogin at
 * a time, guarded by isLogining. onClick routes every clickable view by id: to login, a field
 * clear, the history toggle, or onUIChange with a screen code.
 */
package com.bg.sdk.login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGUI;
import com.bg.sdk.login.BGLoginAction;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.login.BGLoginInfoManager;

import java.util.List;
import java.util.Map;

public class BGLoginUserUI extends BGUI implements View.OnClickListener {

    private ImageView mIvMore;
    private EditText mEtPhone;
    private EditText mEtPwd;
    private ListView mHistoryListView;

    private HistoryAdapter mHistoryAdapter;
    /**
     * Account and stored password of the history entry last put into the fields, by the prefill or
     * by a row tap. login uses them to recognise an unchanged masked entry.
     */
    private String mSelectAccount;
    private String mSelectPwd;

    long last = 0;
    /**
     * True while a requestLogin call is in flight. It is set in login and cleared in its callback,
     * so repeated taps on the enter button send one request.
     */
    boolean isLogining = false;

    public BGLoginUserUI(Context context, BGLoginUIListener uiListener) {
        super(context, uiListener);
    }

    @Override
    protected View createUI() {

        View view = LayoutInflater.from(context).inflate(
                BGUIHelper.layoutID("biguo_login_user_view"), null);
        // 点击监听
        view.findViewById(BGUIHelper.ID("bg_btn_phone")).setOnClickListener(this);
        view.findViewById(BGUIHelper.ID("bg_btn_enter")).setOnClickListener(this);
        view.findViewById(BGUIHelper.ID("bg_tv_forget")).setOnClickListener(this);
        view.findViewById(BGUIHelper.ID("bg_tv_quick")).setOnClickListener(this);
        // Declared final so the text watchers below can show each clear button only while its
        // field has text.
        final View clearBtn1 = view.findViewById(BGUIHelper.ID("bg_clear"));
        final View clearBtn2 = view.findViewById(BGUIHelper.ID("bg_clear2"));
        mEtPhone = view.findViewById(BGUIHelper.ID("bg_et_phone"));
        mEtPwd = view.findViewById(BGUIHelper.ID("bg_et_pwd"));
        mHistoryListView = view.findViewById(BGUIHelper.ID("bg_listview"));
        mIvMore = view.findViewById(BGUIHelper.ID("bg_iv_more"));

        clearBtn1.setOnClickListener(this);
        clearBtn2.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mEtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearBtn1.setVisibility(mEtPhone.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearBtn2.setVisibility(mEtPwd.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Show or hide the password
        ToggleButton toggleButton = view.findViewById(BGUIHelper.ID("bg_tg_look"));
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After the transformation changes, the cursor is moved back to the end of the
                // text.
                mEtPwd.setSelection(mEtPwd.getText().length());

            }
        });

        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each history entry is a map whose first key is the account and first value the
                // stored password. Both are kept so login can match them later.
                mSelectAccount = "" + mHistoryAdapter.getDatas().get(position).keySet().toArray()[0];
                mSelectPwd = "" + mHistoryAdapter.getDatas().get(position).values().toArray()[0];
                mEtPhone.setText(mSelectAccount);
                // The stored password is not put in the field here. A non-empty one shows as six
                // asterisks; an empty one leaves the field blank, so it must be typed.
                mEtPwd.setText(mSelectPwd.length() > 0 ? "******" : "");
                mHistoryListView.setVisibility(View.GONE);
                mIvMore.setImageResource(BGUIHelper.drawableID("ibiguo_arrow_down"));
            }
        });

        // 读取默认账号
        List<Map<String, String>> historyList = BGLoginInfoManager.loadAccountHistory();
        // The first saved entry fills the form the same way a row tap does. With an empty history
        // no adapter is created and the list has no data.
        if (historyList.size() > 0) {
            String account = "" + historyList.get(0).keySet().toArray()[0];
            String pwd = "" + historyList.get(0).values().toArray()[0];
            mEtPhone.setText(account);
            mEtPwd.setText(pwd.length() > 0 ? "******" : "");
            mSelectAccount = account;
            mSelectPwd = pwd;
            mHistoryAdapter = new HistoryAdapter(historyList);
            mHistoryListView.setAdapter(mHistoryAdapter);
        }

        return view;
    }

    /**
     * Toasts and stops when either field is blank after trimming. Otherwise it sends the login
     * request and reports the outcome to uiListener with code 6.
     */
    private void login() {

        String account = mEtPhone.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();

        if (account.length() == 0) {
            BGLog.toast("请输入手机号码/账号");
            return;
        }
        if (pwd.length() == 0) {
            BGLog.toast("请输入密码");
            return;
        }
        boolean isMD5 = false;
        // An unchanged masked entry sends the stored password. If mSelectAccount is user01 and the
        // fields still read user01 and ******, the stored value goes out with isMD5 true. Any edit
        // to either field sends the typed text with isMD5 false.
        if (mSelectAccount != null && mSelectAccount.equals(account)
                && pwd.equals("******")) {
            pwd = mSelectPwd;
            isMD5 = true;
        }

        if (!isLogining) {
            isLogining = true;
            BGLoginAction.requestLogin(account, pwd, isMD5,
                    new BGSDKListener() {

                        @Override
                        public void onFinish(Map<String, Object> datas,
                                             String code) {
                            // On code 200 the BGLoginInfo under key info is passed on. Otherwise
                            // the server message is joined to the code, so msg bad with code 401
                            // becomes bad:401.
                            if (code.equals("200")) {
                                BGLoginInfo info = (BGLoginInfo) datas
                                        .get("info");
                                uiListener.onUIChange(6, info);
                            } else {
                                String errMsg = (String) datas.get("msg");
                                errMsg = errMsg + ":" + code;
                                uiListener.onUIChange(6, errMsg);
                            }
                            // Cleared after both success and failure, so a later tap can retry.
                            isLogining = false;
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {

        // Plain ifs, not else-if, so every branch compares the clicked id. Screen switches go out
        // as onUIChange codes 4, 2 and 1 with no payload.
        if (v.getId() == BGUIHelper.ID("bg_btn_phone")) { // 手机号登录
            uiListener.onUIChange(4, null);
        }
        if (v.getId() == BGUIHelper.ID("bg_btn_enter")) { // 登录
            login();
        }
        if (v.getId() == BGUIHelper.ID("bg_tv_forget")) { // 忘记密码
            uiListener.onUIChange(2, null);
        }
        if (v.getId() == BGUIHelper.ID("bg_tv_quick")) {
            uiListener.onUIChange(1, null);
        }
        if (v.getId() == BGUIHelper.ID("bg_clear")) { // 清理
            mEtPhone.setText("");
        }
        if (v.getId() == BGUIHelper.ID("bg_clear2")) { // 清理
            mEtPwd.setText("");
        }
        // Toggles the history list and flips the arrow icon to match. A row tap in createUI also
        // closes the list and resets the arrow.
        if (v.getId() == BGUIHelper.ID("bg_iv_more")) { // 更多
            if (mHistoryListView.getVisibility() == View.GONE) {
                mHistoryListView.setVisibility(View.VISIBLE);
                mIvMore.setImageResource(BGUIHelper.drawableID("ibiguo_arrow_up"));
            } else {
                mHistoryListView.setVisibility(View.GONE);
                mIvMore.setImageResource(BGUIHelper.drawableID("ibiguo_arrow_down"));
            }

        }

    }

    /**
     * Lists saved accounts by the first key of each map and lets each row delete its account.
     * datas is the list handed in by createUI until a delete replaces it.
     */
    private class HistoryAdapter extends BaseAdapter {

        List<Map<String, String>> datas;

        public HistoryAdapter(List<Map<String, String>> datas) {
            this.datas = datas;
        }

        public List<Map<String, String>> getDatas() {
            return datas;
        }

        public void setDatas(List<Map<String, String>> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is inflated anew with the application context, and convertView is not
            // reused.
            View view = LayoutInflater.from(BGSession.getApplicationContext()).inflate(
                    BGUIHelper.layoutID("biguo_login_history_item"), null);
            TextView textView = view.findViewById(BGUIHelper.ID("bg_textview"));
            final String account = "" + datas.get(position).keySet().toArray()[0];
            textView.setText(account);
            view.findViewById(BGUIHelper.ID("bg_clear")).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the saved login, reloads the whole history into datas and redraws
                    // the list. mHistoryAdapter is this adapter, set in createUI.
                    BGLoginInfoManager.delLoginInfo(account);
                    datas = BGLoginInfoManager.loadAccountHistory();
                    mHistoryAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }

    }

}
