/*
 * Does the same job as the single-value callback, but for list replies. The raw reply text is
 * parsed as BaseDataList of the subclass's type argument, and onData receives the original
 * JSONObject with the unwrapped List. onFinish runs at the end of both onSuccess and onFailure,
 * whatever happened during parsing.
 */
package com.evtanix.legaladvice.callback;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.bean.BaseDataList;
import com.evtanix.legaladvice.util2.JsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public abstract class DataListCallback<T> implements RequestCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String response, JSONObject data) {
        // Becomes true right before onData is called. An exception caught after that is only
        // printed, while an exception caught earlier still leads to one onData call with null.
        boolean delivered = false;
        try {
            // A subclass such as new DataListCallback<Foo>(){...} yields a ParameterizedType whose
            // first argument is Foo. Extending the raw type yields a Class, which leads straight
            // to onData with null.
            Type superClass = getClass().getGenericSuperclass();
            if (superClass instanceof Class) {
                delivered = true;
                onData(data, null);
                return;
            }
            ParameterizedType type = (ParameterizedType) superClass;
            if (type != null) {
                Type t = type.getActualTypeArguments()[0];
                // BaseDataListType makes the parser target BaseDataList<t>. The cast is unchecked
                // and relies on JsonUtils returning that type.
                BaseDataList<T> baseData = (BaseDataList<T>) JsonUtils.fromJson(response, new BaseDataListType(t));
                if (baseData != null) {
                    delivered = true;
                    onData(data, baseData.getData());
                } else {
                    delivered = true;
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
     * data is the parsed list, or null when the type argument is missing, when the parse result is
     * null, or when parsing fails.
     */
    protected abstract void onData(JSONObject original, List<T> data);

    protected void onFinish() {

    }

    /**
     * A ParameterizedType equal in shape to BaseDataList<type>, with no owner, passed to
     * JsonUtils.fromJson.
     */
    static class BaseDataListType implements ParameterizedType {

        private final Type type;

        private BaseDataListType(Type type) {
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
            return BaseDataList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
