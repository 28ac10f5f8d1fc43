/*
 * Represents a paged inbox response: a code and message wrap a Data object, which carries a Total
 * count as text and a list of Rows, one per message with sender, title, content, send time and
 * read flag. Every class implements Serializable, so the whole tree can go through Java
 * serialization as long as the runtime List is itself serializable. None declares a
 * serialVersionUID, so the JVM derives one from each class's shape and any field change breaks
 * previously serialized copies.
 */
package com.norlenia.hiyougo.productsbean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收件箱
 */
public class Inbox implements Serializable {

	private String code;
	private String msg;
	private Data data;
	
	
	
	@Override
	public String toString() {
		return "Inbox [code=" + code + ", msg=" + msg + ", data=" + data + "]";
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

	public static class Rows implements Serializable {

		/**
		 * Every Rows field, including the read flag and the row number, is a String stored exactly
		 * as set, so callers must parse or compare them as text.
		 */
		private String Row;
		private String ID;
		private String ReceiverIsRead;
		private String SenderId;
		private String Title;
		private String Content;
		private String SendTime;
		private String SenderUserName;

		public String getRow() {
			return Row;
		}

		public void setRow(String row) {
			Row = row;
		}

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getReceiverIsRead() {
			return ReceiverIsRead;
		}

		public void setReceiverIsRead(String receiverIsRead) {
			ReceiverIsRead = receiverIsRead;
		}

		public String getSenderId() {
			return SenderId;
		}

		public void setSenderId(String senderId) {
			SenderId = senderId;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getSendTime() {
			return SendTime;
		}

		public void setSendTime(String sendTime) {
			SendTime = sendTime;
		}

		public String getSenderUserName() {
			return SenderUserName;
		}

		public void setSenderUserName(String senderUserName) {
			SenderUserName = senderUserName;
		}

		@Override
		public String toString() {
			return "Areas [Row=" + Row + ", ID=" + ID
					+ ", ReceiverIsRead=" + ReceiverIsRead + ", SenderId="
					+ SenderId + ", Title=" + Title + ", Content=" + Content
					+ ", SendTime=" + SendTime + ", SenderUserName="
					+ SenderUserName + "]";
		}

	}

	public static class Data implements Serializable {
		/**
		 * Nothing here ties Total to Rows.size(); the two are set independently and can disagree.
		 */
		private String Total;
		private List<Rows> Rows;

		public String getTotal() {
			return Total;
		}

		public void setTotal(String total) {
			Total = total;
		}

		public List<Rows> getRows() {
			return Rows;
		}

		public void setRows(List<Rows> rows) {
			Rows = rows;
		}

		@Override
		public String toString() {
			return "Data [Total=" + Total + ", Rows=" + Rows + "]";
		}

	}

}
