/*
 * Holds a user-profile response: code and msg plus a Data object with avatar, nickname, balance,
 * points and a focus-content value, all as Strings. Only getters, setters and toString are
 * present.
 */
package com.norlenia.hiyougo.productsbean;

public class UserInfo {
	private String code;
	private String msg;
	private Data data;
	@Override
	public String toString() {
		// The output is labelled PersonalData rather than UserInfo, so log lines from this method
		// start with that word.
		return "PersonalData [code=" + code + ", msg=" + msg + ", data="
				+ data + "]";
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without a UserInfo instance, unlike ProductNewHot.Data.
	 */
	public static class Data{
		/**
		 * Every field except nickName starts with an underscore, and the accessors keep it, as in
		 * get_gravatar, so bean tools derive the property name _gravatar.
		 */
		private String _gravatar;
		private String nickName;
		/**
		 * _balance and _points are text and are not parsed here, so any formatting or arithmetic
		 * on them is left to the caller.
		 */
		private String _balance;
		private String _points;
		private String _focuscontent;
		public String get_gravatar() {
			return _gravatar;
		}
		public void set_gravatar(String _gravatar) {
			this._gravatar = _gravatar;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String get_balance() {
			return _balance;
		}
		public void set_balance(String _balance) {
			this._balance = _balance;
		}
		public String get_points() {
			return _points;
		}
		public void set_points(String _points) {
			this._points = _points;
		}
		public String get_focuscontent() {
			return _focuscontent;
		}
		public void set_focuscontent(String _focuscontent) {
			this._focuscontent = _focuscontent;
		}
		@Override
		public String toString() {
			return "Data [_gravatar=" + _gravatar + ", nickName=" + nickName
					+ ", _balance=" + _balance + ", _points=" + _points
					+ ", _focuscontent=" + _focuscontent + "]";
		}
		
		
	}
}
