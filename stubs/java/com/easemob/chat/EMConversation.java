/*
 * Stand-in for EaseMob chat 2.x (served by no registry at this API): com.easemob.chat.EMConversation,
 * the messages between the logged-in user and one other user, oldest first.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** The other user of the conversation. */
    public String getUserName() {
        return userName;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }
}
