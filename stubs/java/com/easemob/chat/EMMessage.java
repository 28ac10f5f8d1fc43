/*
 * Stand-in for EaseMob chat 2.x (served by no registry at this API): com.easemob.chat.EMMessage,
 * a text message from one user to another (see EMChatManager for how it is sent), with
 * JSON extension attributes (a product or order card rides in "msgtype").
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {
    String from;
    private final String to;
    private final String text;
    private final Map<String, JSONObject> attributes = new HashMap<String, JSONObject>();

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    /** A text message to the user to; its sender is the user logged in when it is sent. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public void setAttribute(String attr, JSONObject value) {
        attributes.put(attr, value);
    }

    public JSONObject getJSONObjectAttribute(String attr) throws EaseMobException {
        if (!attributes.containsKey(attr)) {
            throw new EaseMobException(-1, "no attribute " + attr);
        }
        return attributes.get(attr);
    }
}
