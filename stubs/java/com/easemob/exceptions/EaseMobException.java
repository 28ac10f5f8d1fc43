/*
 * Stand-in for EaseMob chat 2.x (served by no registry at this API): com.easemob.exceptions.
 * EaseMobException, a refused request with the chat service's error code.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
