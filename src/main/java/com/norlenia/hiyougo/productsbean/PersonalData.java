/*
 * Profile reply whose Data holds nickname, user name, phone, email, sex, birthday, status and
 * constellation, all as strings. Both the outer class and Data are Serializable, so the whole
 * object can go into an Intent extra.
 */
package com.norlenia.hiyougo.productsbean;

import java.io.Serializable;

/**
 * 个人资料；作为 extra "pseronalData" 传给编辑页面
 */
public class PersonalData implements Serializable {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Data must stay Serializable as well. Serializing PersonalData also writes data, and a
	 * non-serializable nested class would fail with NotSerializableException.
	 */
	public static class Data implements Serializable {
		private String NickName;
		private String UserName;
		private String Phone;
		private String Email;
		private String Sex;
		private String Birthday;
		private String PersonalStatus;
		private String Constellation;

		public String getNickName() {
			return NickName;
		}

		public String getUserName() {
			return UserName;
		}

		public String getPhone() {
			return Phone;
		}

		public String getEmail() {
			return Email;
		}

		public String getSex() {
			return Sex;
		}

		public String getBirthday() {
			return Birthday;
		}

		public String getPersonalStatus() {
			return PersonalStatus;
		}

		public String getConstellation() {
			return Constellation;
		}
	}
}
