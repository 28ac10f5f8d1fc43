/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry at this package): com.tencent.mm.sdk.
 * constants.ConstantsAPI, the command type of each request and answer.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
