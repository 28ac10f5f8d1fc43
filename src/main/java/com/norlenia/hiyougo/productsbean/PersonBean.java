/*
 * Pairs a menu label with a drawable resource id, and builds the fixed list of nine
 * personal-centre entries from two parallel arrays.
 */
package com.norlenia.hiyougo.productsbean;

import com.norlenia.hiyougo.R;

import java.util.ArrayList;
import java.util.List;

public class PersonBean {
	private String str;
	/**
	 * Holds an Android resource id such as R.drawable.my_address2x, not an image.
	 */
	private int res;
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
		public PersonBean(String str, int res) {
		super();
		this.str = str;
		this.res = res;
		
	}
		
	/**
	 * Builds a new list on each call by index, with str[i] paired to res[i]: index 0 pairs the
	 * first label with R.drawable.my_address2x. The loop runs to res.length, so an icon added
	 * without a label throws ArrayIndexOutOfBoundsException, and an extra label with no icon is
	 * dropped.
	 */
	public static List<PersonBean> getData(){
		String[] str = {"地址管理","我的收藏","我的礼券","我的积分","积分兑换","我的邀请","个人资料","修改密码","客户服务"};
		int[] res = {R.drawable.my_address2x,R.drawable.my_collection2x,R.drawable.my_coupon2x
				,R.drawable.my_scores2x,R.drawable.my_redeem2x,R.drawable.my_invitation2x,
				R.drawable.my_personalnformation2x,R.drawable.my_changepassword2x,R.drawable.my_service2x};
		List<PersonBean> bean = new ArrayList<PersonBean>();
		for (int i = 0;i < res.length;i++){
			bean.add(new PersonBean(str[i], res[i]));
		}
		return bean;

	}

}
