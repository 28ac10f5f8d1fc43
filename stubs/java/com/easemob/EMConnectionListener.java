/*
 * Stand-in for EaseMob chat 2.x (served by no registry at this API): com.easemob.EMConnectionListener,
 * told when the chat connection comes up (after a login) or goes down.
 */
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
