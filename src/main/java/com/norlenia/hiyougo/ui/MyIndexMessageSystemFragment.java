/*
 * Lists system messages read-only. onCreateView inflates the shared inbox layout and starts a
 * background POST to the SystemMsg endpoint with the stored user id. The reply is parsed into the
 * same Inbox type the inbox uses and shown through an InboxAdapter. No click listener is set, so
 * rows do not open anything. A null parse, missing data or zero rows hide the spinner and show the
 * empty view instead.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.InboxAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Inbox;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;

/**
 * 系统消息：商城发给所有用户的通知，只读列表。
 */
public class MyIndexMessageSystemFragment extends Fragment {

	ListView system_lv;
	ProgressBar pb;
	View nothing_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shares the inbox layout, which is why the views are found by inbox_ ids.
		View view = inflater.inflate(R.layout.myindex_message_inbox_layout, container, false);
		system_lv = (ListView) view.findViewById(R.id.inbox_lv);
		pb = (ProgressBar) view.findViewById(R.id.inbox_pb);
		nothing_tv = view.findViewById(R.id.inbox_nothing_tv);
		AsyncTaskOperation(getActivity());
		return view;
	}

	//异步获取系统消息
	private void AsyncTaskOperation(final Activity activity) {
		// An empty string when no user is stored; the request is still sent.
		final String userid = activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
		new AsyncTask<String, Void, Inbox>() {
			@Override
			protected Inbox doInBackground(String... params) {
				String systemurl = Constants.getAppUrl() + "moblie/MShop/UsersCenter/SystemMsg";
				String json = new JsonUtils().getJsonForPost(systemurl, new String[]{"userId", "startIndex", "endIndex"},
						new String[]{userid, "", ""});
				// Gson returns null for a null or empty string, and the check in onPostExecute
				// handles that.
				return new Gson().fromJson(json, Inbox.class);
			}

			@Override
			protected void onPostExecute(Inbox inbox) {
				super.onPostExecute(inbox);
				// Hidden before the empty check, so the spinner goes away on every outcome.
				pb.setVisibility(View.GONE);
				if (inbox == null || inbox.getData() == null || inbox.getData().getRows().size() == 0) {
					nothing_tv.setVisibility(View.VISIBLE);
					return;
				}
				system_lv.setAdapter(new InboxAdapter(activity, inbox.getData().getRows()));
			}
		}.execute();
	}
}
