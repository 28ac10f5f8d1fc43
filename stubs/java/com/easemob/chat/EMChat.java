/*
 * Stand-in for EaseMob chat 2.x (served by no registry at this API): com.easemob.chat.EMChat,
 * whether a chat user is logged in (see EMChatManager).
 */
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
