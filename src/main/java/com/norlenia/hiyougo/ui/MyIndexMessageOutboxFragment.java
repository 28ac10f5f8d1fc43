/*
 * Shows the user's sent messages. onCreateView inflates the shared inbox layout, starts a
 * background POST for the outbox, and sends item clicks to a details screen. The background task
 * reads the stored user id and parses the reply with Gson. Back on the UI thread it either shows
 * the empty view or installs an OutboxAdapter. The parsed reply is kept in the outbox field, so a
 * click at position n passes the n-th row to the details activity.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.adapter.OutboxAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Outbox;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;

/**
 * 发件箱：列出用户发出的消息，点击进入发件详情。
 */
public class MyIndexMessageOutboxFragment extends Fragment {

	ListView outbox_lv;
	ProgressBar pb;
	View nothing_tv;
	/**
	 * Set only after a non-empty reply arrives. Item clicks index into its rows, which is the same
	 * list given to the adapter.
	 */
	Outbox outbox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the inbox layout, which is why the list, spinner and empty view are looked up by
		// inbox_ ids.
		View view = inflater.inflate(R.layout.myindex_message_inbox_layout, container, false);
		outbox_lv = (ListView) view.findViewById(R.id.inbox_lv);
		pb = (ProgressBar) view.findViewById(R.id.inbox_pb);
		nothing_tv = view.findViewById(R.id.inbox_nothing_tv);
		AsyncTaskOperation(getActivity());
		outbox_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MyIndexMessageOutboxDetailsActivity.class);
				// The position indexes the same rows list the adapter shows, so the row passed is
				// the one tapped.
				intent.putExtra("Rows", outbox.getData().getRows().get(position));
				startActivity(intent);
			}
		});
		return view;
	}

	//异步获取发件箱
	private void AsyncTaskOperation(final Activity activity) {
		// An empty string when no user is stored; it is still sent as userId.
		final String userid = activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
		new AsyncTask<String, Void, Outbox>() {
			@Override
			protected Outbox doInBackground(String... params) {
				String outboxurl = Constants.getAppUrl() + "moblie/MShop/UsersCenter/Outbox";
				String json = new JsonUtils().getJsonForPost(outboxurl, new String[]{"userId", "startIndex", "endIndex"},
						new String[]{userid, "", ""});
				return new Gson().fromJson(json, Outbox.class);
			}

			@Override
			protected void onPostExecute(Outbox result) {
				super.onPostExecute(result);
				// The spinner is hidden on every outcome, before the empty check.
				pb.setVisibility(View.GONE);
				// A null parse, missing data or zero rows all show the empty view and leave outbox
				// unset, so the list gets no adapter.
				if (result == null || result.getData() == null || result.getData().getRows().size() == 0) {
					nothing_tv.setVisibility(View.VISIBLE);
					return;
				}
				outbox = result;
				outbox_lv.setAdapter(new OutboxAdapter(activity, outbox.getData().getRows()));
			}
		}.execute();
	}
}
