/*
 * Loads the signed-in user's inbox into a ListView and opens a message's detail screen when a row
 * is tapped. The user ID comes from the "user" SharedPreferences file. The list request and its
 * Gson parse run in an AsyncTask, and the parsed Inbox replaces the inbox field, which the row
 * click handler later reads by position. Tapping a row also fires a separate request that marks
 * the message read, without waiting for its answer.
 */
package com.norlenia.hiyougo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.norlenia.hiyougo.adapter.InboxAdapter;
import com.norlenia.hiyougo.constants.Constants;
import com.norlenia.hiyougo.productsbean.Inbox;
import com.norlenia.hiyougo.utils.JsonUtils;
import com.google.gson.Gson;

public class MyIndexMessageInboxFragment extends Fragment {

	ListView inbox_lv;
	Inbox inbox;
	ProgressBar pb;
	JsonUtils ju;
	Gson gson;
	SharedPreferences sp;
	Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.myindex_message_inbox_layout, container,false);
		ju = new JsonUtils();
		// Placeholder until the load finishes; doInBackground overwrites this field with the
		// parsed reply.
		inbox = new Inbox();
		inbox_lv = (ListView) view.findViewById(R.id.inbox_lv);
		pb = (ProgressBar) view.findViewById(R.id.inbox_pb);
		AsyncTaskOperation();
		inbox_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The position indexes the same row list the adapter was built from, so the tapped
				// row and the looked-up message match.
				final Inbox.Rows rows = inbox.getData().getRows().get(position);
				//更新对象的“状态”字段
				new AsyncTask<String, String, String>(){
					@Override
					protected String doInBackground(String... params) {
						String readmsg_url = Constants.getAppUrl() + "moblie/MShop/UsersCenter/ReadMsg";
						// The answer is only printed. The task returns null, and the detail screen
						// opens without waiting for it.
						String jsonofreadmsg = ju.getJsonForPost(readmsg_url, new String[]{"Id"}, new String[]{rows.getID()});
						System.out.println(jsonofreadmsg.toString());
						return null;
					}
				}.execute();
				Intent intent = new Intent(getActivity(),MyIndexMessageDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Rows", rows);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}
	//异步任务处理
	private void AsyncTaskOperation() {
		// Context is stored while the fragment is attached, and used on the background thread and
		// again in onPostExecute, when the user may have left the screen.
		context = getActivity();
		new AsyncTask<String, Void, Inbox>(){
			@SuppressLint("NewApi")
			@Override
			protected Inbox doInBackground(String... params) {
				sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
				String inboxurl = Constants.getAppUrl() + "moblie/MShop/UsersCenter/Inbox";
				// startIndex and endIndex are sent empty, and a missing userid is sent as an empty
				// string.
				String jsonForInbox = ju.getJsonForPost(inboxurl, new String[]{"userId","startIndex","endIndex"}, 
						new String[]{sp.getString("userid", ""),"",""});
				gson = new Gson();
				inbox = gson.fromJson(jsonForInbox, Inbox.class);
				return inbox;
			}

			@Override
			protected void onPostExecute(Inbox inbox) {
				super.onPostExecute(inbox);
				// A failed request or an empty reply parses to null: only the spinner stops.
				if (inbox == null) {
					pb.setVisibility(View.GONE);
					return;
				}
				// The adapter gets the activity context kept above, not the fragment.
				InboxAdapter inboxadapter = new InboxAdapter(context, inbox.getData().getRows());
				inbox_lv.setAdapter(inboxadapter);
				pb.setVisibility(View.GONE);
				if(inbox.getData().getRows().size()==0){
					// The empty-list notice is in the activity's layout, so it is looked up
					// through the activity rather than this fragment's view.
					((Activity) context).findViewById(R.id.myindex_message_nothing).setVisibility(View.VISIBLE);
				}
			}
	
		}.execute();
	}




}
