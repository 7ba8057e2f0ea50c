/*
 * Result code and message of a safe-code check; toString prints both in a brace form, quoting only
 * result.
 */
package cn.com.chinatelecom.account.lib.base.entities;

import java.io.Serializable;

/**
 * 通用安全码执行结果
 *
 */
public class SafeCodeResultModel implements Serializable {

    // 返回状态码
    public int result;

    // 返回状态码信息
    public String msg;

    @Override
    public String toString() {
        return "{" + "result='" + result + '\'' + ", msg=" + msg + '}';
    }
}
