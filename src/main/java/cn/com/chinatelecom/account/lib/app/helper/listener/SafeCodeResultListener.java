/*
 * Callback interface that receives a SafeCodeResultModel through its single onResult method.
 */
package cn.com.chinatelecom.account.lib.app.helper.listener;

import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;

public interface SafeCodeResultListener {

    void onResult(SafeCodeResultModel paramSafeCodeResultModel);

}
