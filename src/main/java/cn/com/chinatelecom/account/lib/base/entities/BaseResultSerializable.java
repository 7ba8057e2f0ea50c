/*
 * Base class for serializable result objects that carry a result code and a message. Subclasses
 * supply their own JSON conversion in both directions. The base class reads and writes the two
 * shared fields for them.
 */
package cn.com.chinatelecom.account.lib.base.entities;

import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动包含{@link BaseResultSerializable#result}与{@link BaseResultSerializable#msg}两个结果字段
 */
public abstract class BaseResultSerializable implements Serializable {
    // 0代表成功 非0失败
    public int result = -7999;
    // 友好提示信息
    public String msg = ErrorMessages.getMessage(-7999);

    /**
     * 将对象转为JSONObject
     */
    public abstract JSONObject toJSONObject();


    /**
     * 将JSONObject反序列化为结果对象
     */
    public abstract <T> T parse(JSONObject json);

    /**
     * 将base类的两个公共字段写入JSONObject
     */
    public JSONObject getBaseResult() {
        // A JSONException is printed and swallowed, so the returned object may lack a field.
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 公共导入base类的两个公共字段
     */
    public void setBaseResult(JSONObject json) {
        // A null object keeps the defaults. Otherwise a missing key becomes 0 or an empty string,
        // replacing the default.
        if (json == null) {
            return;
        }
        this.result = json.optInt("result");
        this.msg = json.optString("msg");
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
