/*
 * Hosts a four-page message screen: a ViewPager with the inbox, outbox, system and send fragments,
 * and four tab headers above it. Tab taps and page swipes both go through setSelectedTitle. That
 * method keeps the selectList markers, the underlines and the title colours in step, and records
 * selectID. The int extra flag picks the opening page: 1 opens the outbox, 3 opens the send page,
 * and any other value leaves the first page shown.
 */
package com.norlenia.hiyougo.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlenia.hiyougo.R;

public class MyIndexMessageActivity extends BaseActivity{

	private RelativeLayout message_inbox_rl,message_outbox_rl,message_system_rl,message_send_rl;
	private TextView message_inbox_flag,message_outbox_flag,message_system_flag,message_send_flag;
	private TextView message_inbox_tv,message_outbox_tv,message_system_tv,message_send_tv;
	private ViewPager viewPager;

	private Activity myIndexMessageActivity;

	/**
	 * Index of the current tab, 0 to 3. The click handler checks it so a tap on the tab already
	 * shown does nothing.
	 */
	private int selectID = 0;
	/**
	 * One marker per tab, in page order: 0 means selected and 1 means not selected. After each
	 * setSelectedTitle call exactly one entry is 0.
	 */
	private int[] selectList;
	/**
	 * Indexed in the same order as selectList, and setSelectedTitle relies on that shared order.
	 */
	private TextView[] textViewFlagList;
	private TextView[] textViewList;

	//数据适配器
	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public int getCount() {
			// The page count is the length of selectList, so it is 4, and the array must exist
			// before setAdapter is called.
			return selectList.length;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions map to pages in the same order as the tab headers. No case goes past 3,
			// which getCount never reaches.
			switch (position) {
			case 0:
				fragment = new MyIndexMessageInboxFragment();
				break;
			case 1:
				fragment = new MyIndexMessageOutboxFragment();
				break;
			case 2:
				fragment = new MyIndexMessageSystemFragment();
				break;
			case 3:
				fragment = new MyIndexMessageSendFragment();
				break;
			}
			return fragment;
		}
	};

	//消息收件箱、发件箱等点击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// setCurrentItem also fires onPageSelected, which applies the same selection a second
			// time.
			switch (v.getId()) {
			case R.id.message_inbox_rl:
				if(selectID!=0){
					setSelectedTitle(0);
					viewPager.setCurrentItem(0);
				}
				break;
			case R.id.message_outbox_rl:
				if(selectID!=1){
					setSelectedTitle(1);
					viewPager.setCurrentItem(1);
				}
				break;
			case R.id.message_system_rl:
				if(selectID!=2){
					setSelectedTitle(2);
					viewPager.setCurrentItem(2);
				}
				break;
			case R.id.message_send_rl:
				if(selectID!=3){
					setSelectedTitle(3);
					viewPager.setCurrentItem(3);
				}
				break;
			}
		}	
	};

	/**
	 * Keeps the headers in step when the user swipes instead of tapping a header.
	 */
	private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {
		public void onPageSelected(int position) {
			setSelectedTitle(position);
		}
	};

	LayoutInflater inflater;
	@Override
	public void setRootView() {
		 // 去除title标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局文件
		setContentView(R.layout.myindex_message_layout);
		myIndexMessageActivity = this;
		initLayout();
	}

	private void initLayout(){

		message_inbox_rl = (RelativeLayout) findViewById(R.id.message_inbox_rl);
		message_outbox_rl = (RelativeLayout) findViewById(R.id.message_outbox_rl);
		message_system_rl = (RelativeLayout) findViewById(R.id.message_system_rl);
		message_send_rl = (RelativeLayout) findViewById(R.id.message_send_rl);
		
		message_inbox_tv = (TextView) findViewById(R.id.message_inbox_tv);
		message_outbox_tv = (TextView) findViewById(R.id.message_outbox_tv);
		message_system_tv = (TextView) findViewById(R.id.message_system_tv);
		message_send_tv = (TextView) findViewById(R.id.message_send_tv);

		message_inbox_flag = (TextView) findViewById(R.id.message_inbox_flag);
		message_outbox_flag = (TextView) findViewById(R.id.message_outbox_flag);
		message_system_flag = (TextView) findViewById(R.id.message_system_flag);
		message_send_flag = (TextView) findViewById(R.id.message_send_flag);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		selectList = new int[]{
				0, 1, 
				1, 1 };
		textViewFlagList = new TextView[]{message_inbox_flag,message_outbox_flag,message_system_flag,message_send_flag};

		textViewList = new TextView[]{message_inbox_tv,message_outbox_tv,message_system_tv,message_send_tv};


		message_inbox_rl.setOnClickListener(listener);
		message_outbox_rl.setOnClickListener(listener);
		message_system_rl.setOnClickListener(listener);
		message_send_rl.setOnClickListener(listener);
		// The adapter is attached only after selectList is filled, because getCount reads its
		// length.
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(changeListener);



		//默认加载
		int flag = getIntent().getIntExtra("flag", 0);

		// A missing extra reads as 0, so the first page stays.
		if(flag==1){
			selectPager(1);//从发件箱详情界面返回时的逻辑
		}else if(flag==3){
			selectPager(3);//用户点击“回复按钮”时的逻辑
		}
	}

	//指定加载的View
	private void selectPager(int position){
		setSelectedTitle(position);
		viewPager.setCurrentItem(position);
	}


	//选中操作
	private void setSelectedTitle(int position) {
		// Clears whichever tab is marked 0 before marking the new one. Example: tab 0 is selected
		// and position is 1. Entry 0 becomes 1, its underline hides and its title turns textblue2.
		// Then entry 1 becomes 0, its underline shows, its title turns purple and selectID becomes
		// 1.
		for (int i = 0; i < selectList.length; i++) {
			if (selectList[i] == 0) {
				selectList[i] = 1;
				//隐藏当前选中的下划线
				textViewFlagList[i].setVisibility(View.INVISIBLE);
				//恢复未选中的title颜色
				textViewList[i].setTextColor(ContextCompat.getColor(this, R.color.textblue2));
			}
		}
		//设置当前选中item选中
		selectList[position] = 0;
		//显示选中后的线条
		textViewFlagList[position].setVisibility(View.VISIBLE);
		//选中后的title颜色
		textViewList[position].setTextColor(ContextCompat.getColor(this, R.color.purple));
		//重新赋值选中ID
		selectID = position;

	}
	//返回操作
	public void backForMessage(View v){
		finish();
	}
}
