/*
 * Holds a message-list response: code and msg at the top, then a Data page with a Total and a list
 * of Rows, where each row is a sent message with title, content, receiver, read flag and send
 * time. All values are Strings kept as given, and getters, setters and toString are the only
 * behaviour. Only Rows implements Serializable. Writing an Outbox or its Data to a Java
 * serialization stream throws NotSerializableException, while a single row can be written.
 */
package com.norlenia.hiyougo.productsbean;

import java.io.Serializable;
import java.util.List;

public class Outbox {
	private String code;
	private String msg;
	private Data data;
	@Override
	public String toString() {
		return "Outbox [code=" + code + ", msg=" + msg + ", data=" + data + "]";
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
	 * One message per instance. ReceiverIsRead is text, not a boolean, so conditions must compare
	 * it as a string or parse it first.
	 */
	public static class Rows implements Serializable{
		private String Row;
		private String ID;
		private String ReceiverIsRead;
		private String Title;
		private String Content;
		private String ReceiverUserName;
		private String SendTime;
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
		public String getReceiverUserName() {
			return ReceiverUserName;
		}
		public void setReceiverUserName(String receiverUserName) {
			ReceiverUserName = receiverUserName;
		}
		
		public String getSendTime() {
			return SendTime;
		}
		public void setSendTime(String sendTime) {
			SendTime = sendTime;
		}
		@Override
		public String toString() {
			return "Rows [Row=" + Row + ", ID=" + ID + ", ReceiverIsRead="
					+ ReceiverIsRead + ", Title=" + Title + ", Content="
					+ Content + ", ReceiverUserName=" + ReceiverUserName
					+ ", SendTime=" + SendTime + "]";
		}
		

	}
	/**
	 * Total is not tied to Rows.size(), and Rows stays null until setRows is called.
	 */
	public static class Data{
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
