package com.norlenia.hiyougo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.utils.JsonUtils;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the account tests: calls to the backend replacement's own API, typing and clicking. */
class Accounts {

	/** Posts a form to moblie/{path} (names and values alternate) and returns the reply's data. */
	static String post(String path, String... form) {
		String[] names = new String[form.length / 2], values = new String[form.length / 2];
		for (int i = 0; i < names.length; i++) {
			names[i] = form[2 * i];
			values[i] = form[2 * i + 1];
		}
		JsonUtils ju = new JsonUtils();
		return ju.getDataForjson(ju.getJsonForPost(Constants.getAppUrl() + "moblie/" + path, names, values));
	}

	/** Registers 086+phone with the password and returns the user id. */
	static String register(String phone, String password) {
		return post("Account/UserCenter/Register", "userName", "086" + phone, "passWord", password, "regStr", "Phone");
	}

	static String login(String phone, String password) {
		return post("Account/UserCenter/UserLogin", "userName", "086" + phone, "passWord", password);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String userid() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getString("userid", "");
	}

	static void setUserid(String userid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("userid", userid).commit();
	}
}
