/*
 * Lets a signed-in user change their password using three password fields, a checkbox that shows
 * or masks all three, and a save button. On save, a background task first posts the stored user id
 * and the old password to the CheckPassword endpoint. It then applies local rules in a fixed
 * order. Only if every rule passes and the check answered "OK" does it post the new password to
 * UpdatePassword. The message it ends with is shown as a toast: the success message closes the
 * screen, and any other message shakes the save button.
 */
package com.norlenia.hiyougo.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.SimpleJsonObject;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.norlenia.hiyougo.utils.Toast;
import com.norlenia.hiyougo.widgets.CustomAnim;
import com.google.gson.Gson;

public class MyIndexChangePwdActivity extends BaseActivity implements View.OnClickListener {
    ImageView changepwd_back;
    EditText oldpwd_et, newpwd_et, verifypwd_et;
    Button save_bt;
    CheckBox changepwd_switchpwd;
    JsonUtils ju;
    String resultFlag = "";
    SharedPreferences sp;
    Toast toast;
    CustomAnim ca;

    @Override
    public void setRootView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myindex_changepwd_layout);
        changepwd_back = (ImageView) findViewById(R.id.changepwd_back);
        oldpwd_et = (EditText) findViewById(R.id.oldpwd_et);
        newpwd_et = (EditText) findViewById(R.id.newpwd_et);
        verifypwd_et = (EditText) findViewById(R.id.confirmpwd_et);
        save_bt = (Button) findViewById(R.id.save_bt);
        changepwd_switchpwd = (CheckBox) findViewById(R.id.changepwd_switchpwd);
        // Shake animation started on the save button by shakeView each time a save ends without
        // success.
        ca = new CustomAnim(0);
        //set duration of shake animation
        ca.setDuration(500);
        // The "user" preferences supply the "userid" sent with both server calls; a missing id is
        // sent as an empty string.
        sp = getSharedPreferences("user", MODE_PRIVATE);
        changepwd_back.setOnClickListener(this);
        save_bt.setOnClickListener(this);
        changepwd_switchpwd
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The three fields are switched together, so they are always all visible
                        // or all masked.
                        if (isChecked) {
                            showPwd(oldpwd_et);
                            showPwd(newpwd_et);
                            showPwd(verifypwd_et);
                        } else {
                            hidePwd(oldpwd_et);
                            hidePwd(newpwd_et);
                            hidePwd(verifypwd_et);
                        }
                    }
                });
    }

    void showPwd(EditText et) {
        // Changing the input type can move the caret, so the next two lines put it back at the end
        // of the text.
        et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        Editable etable = et.getText();
        Selection.setSelection(etable, etable.length());
    }

    void hidePwd(EditText et) {
        // The class and the password variation are combined so the field is masked again.
        et.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Editable etable = et.getText();
        Selection.setSelection(etable, etable.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changepwd_back:
                finish();
                break;
            case R.id.save_bt:
                ju = new JsonUtils();
                // The three texts are captured as finals on the UI thread so the background task
                // can use them.
                final String oldpwd = oldpwd_et.getText().toString();
                final String newpwd = newpwd_et.getText().toString();
                final String verifypwd = verifypwd_et.getText().toString();
                toast = new Toast(this);

                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        // The default message is the wrong-old-password one. It is kept when the
                        // server check is not "OK", and also when the update call does not answer
                        // "OK".
                        String result = "原密码输入错误";
                        String jsonforcheckpassword_url = Constants.getAppUrl()
                                + "moblie/MShop/UsersCenter/CheckPassword";
                        System.out.println("++++++++++++"
                                + sp.getString("userid", ""));
                        // ------check the password
                        String jsonforcheckpassword = ju.getJsonForPost(
                                jsonforcheckpassword_url, new String[]{"userId", "password"},
                                new String[]{sp.getString("userid", ""), oldpwd_et.getText().toString()});

                        Gson gson = new Gson();
                        SimpleJsonObject sjoforcheck = gson.fromJson(
                                jsonforcheckpassword, SimpleJsonObject.class);
                        // ------check content
                        if (oldpwd.equals("") || newpwd.equals("")
                                || verifypwd.equals("")) {
                            result = "密码不能为空";
                        } else if (oldpwd_et.getText().toString().equals(newpwd)) {
                            result = "新旧密码不能一样";
                        } else if (!newpwd.equals(verifypwd)) {
                            result = "两次密码输入不一样";
                        } else if (newpwd.length() < 8 || newpwd.length() > 16
                                || verifypwd.length() < 8
                                || verifypwd.length() > 16) {
                            result = "密码长度有误";
                        } else if (sjoforcheck.getData().equals("OK")) {
                            String jsonforupdatepassword_url = Constants
                                    .getAppUrl()
                                    + "moblie/MShop/UsersCenter/UpdatePassword";
                            String jsonforupdatepassword = ju
                                    .getJsonForPost(
                                            jsonforupdatepassword_url,
                                            new String[]{"userId", "password"},
                                            new String[]{
                                                    sp.getString("userid", ""),
                                                    newpwd_et.getText()
                                                            .toString()});
                            SimpleJsonObject sjoforupdate = gson.fromJson(
                                    jsonforupdatepassword,
                                    SimpleJsonObject.class);
                            // Success needs an "OK" from both calls; anything else leaves the
                            // default message.
                            if (sjoforupdate.getData().equals("OK")) {
                                result = "修改成功";
                            }
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        toast.showToastShort(result);
                        // The message text itself decides the outcome: only the exact success
                        // string finishes the activity.
                        if (result.equals("修改成功"))
                            finish();
                        else
                            shakeView();

                    }

                }.execute();
                break;
        }
    }

    public void shakeView() {
        findViewById(R.id.save_bt).startAnimation(ca);
    }
}
