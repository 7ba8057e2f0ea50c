/*
 * Turns a successful reply into one typed value for subclasses. onSuccess reads the type argument
 * that a concrete subclass passes to DataCallback and has JsonUtils parse the raw reply text as
 * BaseData of that type. It then hands the original JSONObject and the unwrapped data to onData.
 * Both onSuccess and onFailure end by calling onFinish.
 */
package com.evtanix.legaladvice.callback;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.bean.BaseData;
import com.evtanix.legaladvice.util2.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class DataCallback<T> implements RequestCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String response, JSONObject data) {
        // Set just before each onData call, so the catch block can tell a parse failure (onData
        // not yet reached) from an exception thrown inside onData.
        boolean delivered = false;
        try {
            // A concrete type argument is only found when the subclass names one, as in new
            // DataCallback<Foo>(){...}. A raw subclass yields a plain Class and gets null data.
            Type superClass = getClass().getGenericSuperclass();
            if (superClass instanceof Class) {
                delivered = true;
                onData(data, null);
                return;
            }
            ParameterizedType type = (ParameterizedType) superClass;
            if (type != null) {
                Type t = type.getActualTypeArguments()[0];
                // BaseDataType describes BaseData<t> to the parser, so the inner data field is
                // built as t.
                BaseData<T> baseData = (BaseData<T>) JsonUtils.fromJson(response, new BaseDataType(t));
                delivered = true;
                if (baseData != null) {
                    onData(data, baseData.getData());
                } else {
                    onData(data, null);
                }
            } else {
                delivered = true;
                onData(data, null);
            }
        } catch (Exception e) {
            if (delivered) {
                // An exception thrown by onData itself is not answered with a second onData call.
                e.printStackTrace();
                return;
            }
            onData(data, null);
            e.printStackTrace();
        } finally {
            onFinish();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        onFinish();
    }

    /**
     * data is null when no type argument is found, when parsing returns null, or when parsing
     * throws.
     */
    protected abstract void onData(JSONObject original, T data);

    protected void onFinish() {

    }

    /**
     * A ParameterizedType built by hand that stands for BaseData<type> with no owner type.
     */
    static class BaseDataType implements ParameterizedType {

        private final Type type;

        private BaseDataType(Type type) {
            this.type = type;
        }

        @NonNull
        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        @NonNull
        @Override
        public Type getRawType() {
            return BaseData.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
