package cn.com.chinatelecom.account.lib.app.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's result codes and their messages. */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case 0:
                return "成功";
            case -7002:
                return "用户取消登录";
            case -7005:
                return "登录结果解析失败";
            case -7998:
                return "参数不能为空";
            case -7999:
                return "未知错误";
            case -7999001:
                return "资源文件校验失败";
            case -8000:
                return "请求服务器失败";
            case -8100:
                return "网络未连接";
            case -8101:
                return "切换移动网络失败";
            case -8102:
                return "预取号失败";
            case -710001:
                return "登录结果无效";
            case -710002:
                return "账号与免密认证的账号不一致";
            case -730001:
                return "页面地址校验失败";
            case -8994014:
                return "用户选择其他方式登录";
            case -899405:
                return "自动切换其他方式登录";
            case -8994015:
                return "不支持的登录方式";
            default:
                return "请求失败(" + code + ")";
        }
    }

    /** A reply body of its own for a request that got no answer: {"result":code,"msg":msg}. */
    public static String build(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
