// Stand-in for the WeChat Open SDK request base class (com.tencent.mm.opensdk): only the fields the
// app sets.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** The ConstantsAPI command this request stands for. */
    public abstract int getType();
}
