package com.norlenia.hiyougo;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norlenia.hiyougo.ui.BaseActivity;

/**
 * The main screen: the bottom tabs (home, categories, cart, my) over one content frame.
 */
public class MainActivity extends BaseActivity {

	private static final int[] TAB_IDS = { R.id.main_tab_home, R.id.main_tab_category,
			R.id.main_tab_cart, R.id.main_tab_my };

	private final Fragment[] fragments = new Fragment[TAB_IDS.length];

	private int currentTab = -1;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initWidget() {
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	protected void widgetClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private Fragment createTab(int index) {
		switch (index) {
		default:
			return null;
		}
	}

	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (currentTab >= 0 && fragments[currentTab] != null) {
			transaction.hide(fragments[currentTab]);
		}
		if (fragments[index] == null) {
			fragments[index] = createTab(index);
			if (fragments[index] != null) {
				transaction.add(R.id.main_content, fragments[index]);
			}
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
		}
		currentTab = index;
	}
}
