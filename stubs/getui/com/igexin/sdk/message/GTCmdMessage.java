/*
 * Stand-in for com.igexin.sdk.message.GTCmdMessage of the Getui push SDK, which no registry
 * serves. The project only receives it in onReceiveCommandResult and reads nothing from it.
 */
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {

    public GTCmdMessage(String appid, String taskId, String messageId, String pkgName, String clientId) {
        super(appid, taskId, messageId, pkgName, clientId);
    }
}
