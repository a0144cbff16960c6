/*
 * Stand-in for UMeng push, which can't run here (its classes fail the JVM's bytecode
 * verification): the answer to PushAgent.register.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
