/*
 * Callback interface with a single onComplete notification that carries no data.
 */
package cn.com.chinatelecom.account.lib.app.helper.listener;

public interface ActionListener {

    void onComplete();

}
