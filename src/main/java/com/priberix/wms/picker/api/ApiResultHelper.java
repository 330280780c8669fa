/*
 * Turns raw String responses into BaseResult objects and routes the outcomes to callbacks.
 * toBaseResult maps an HTTP failure to code -1, otherwise defers to parseResult, and then stamps
 * the systemCode header. dispatchResult sends success data to onResult and drops token-invalid
 * results after handleTokenInvalid has handled them; it sends every other failure to
 * onResultError. Transport throwables become code -110 for HttpVerifyException and -100 otherwise,
 * in both the callback form and the Rx BiConsumer form.
 */
package com.priberix.wms.picker.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priberix.wms.httpsecure.HttpVerifyException;
import com.priberix.wms.picker.PickerContext;
import com.priberix.wms.picker.model.BaseDto;
import com.priberix.wms.picker.model.BaseResult;
import com.priberix.wms.picker.network.NetworkErrorHandler;
import com.priberix.wms.picker.network.ResultCallback;
import com.priberix.wms.picker.util.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public final class ApiResultHelper {

    /**
     * Reads T from the first generic interface of the callback's own class: new
     * ResultCallback<List<Order>>(){} yields List<Order>. A first interface that is not
     * parameterized throws ClassCastException, and a class with no interfaces throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Type getGenericType(Object obj) {
        Class<?> c = obj.getClass();
        Type[] types = c.getGenericInterfaces();
        ParameterizedType genericType = (ParameterizedType) types[0];
        return genericType.getActualTypeArguments()[0];
    }

    /**
     * Object counts, along with Void and Unit, as a type whose data is never read from the
     * response.
     */
    private static boolean isVoidType(Type type) {
        return type.equals(Void.class) || type.equals(Object.class) || type.equals(kotlin.Unit.class);
    }

    private static boolean isListType(Type type) {
        return type.equals(List.class);
    }

    /**
     * Only results whose systemCode is "0" are checked, and toBaseResult defaults a missing header
     * to "0". Returning true tells callers the failure was already handled and must not be
     * reported again.
     */
    public static boolean handleTokenInvalid(BaseResult result) {
        if (TextUtils.equals(result.systemCode, "0") && NetworkErrorHandler.isAuthFailure(result.code)) {
            NetworkErrorHandler.handleError(result.message);
            return true;
        }
        return false;
    }

    public static <T> BaseResult<T> toBaseResult(retrofit2.Response<String> response, Type type, boolean ensureSecure) {
        BaseResult<T> result;
        if (response.isSuccessful()) {
            result = parseResult(response.body(), type, ensureSecure);
        } else {
            result = new BaseResult<>();
            result.code = String.valueOf(-1);
            result.message = PickerContext.getNetErrorText();
        }
        // Set after both branches, so even an HTTP failure carries a systemCode for
        // handleTokenInvalid.
        String systemCode = response.headers().get("systemCode");
        if (TextUtils.isEmpty(systemCode)) {
            systemCode = "0";
        }
        result.systemCode = systemCode;
        return result;
    }

    /**
     * Picks the JSON to parse when data is missing: "[]" for a raw List or any List<X>, so callers
     * get an empty list, and "{}" for any other type.
     */
    public static String emptyJson(Type type) {
        if (isListType(type)) {
           return "[]";
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            if (isListType(parameterizedType.getRawType())) {
                return "[]";
            }
        }
        return "{}";
    }

    /**
     * Marks the types for which parseResult reads the whole response instead of the data field:
     * BaseDto itself or any BaseResult<X>.
     */
    private static boolean isBaseResultType(Type type){
        if (type.equals(BaseDto.class)) {
            return true;
        }
        if (!(type instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType parameterizedType = (ParameterizedType) type;
        return parameterizedType.getRawType().equals(BaseResult.class);
    }

    @SuppressWarnings("unchecked")
    public static <T> BaseResult<T> parseResult(String response, Type type, boolean include) {
        BaseResult<T> result = new BaseResult<>();
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            result.code = jsonObject.getString("code");
            result.message = jsonObject.getString("message");
            // The message falls back to the result field and then to the code, so code 5001 with
            // neither field gives "code:5001". The message is then cut to its first 200
            // characters.
            if (TextUtils.isEmpty(result.message)) {
                result.message = jsonObject.getString("result");
            }
            if (TextUtils.isEmpty(result.message)) {
                result.message = "code:" + result.code;
            }
            if (!TextUtils.isEmpty(result.message) && result.message.length() > 200) {
                result.message = result.message.substring(0, 200);
            }
            if (include || result.isSuccessful()) {
                String dataText = jsonObject.getString("data");
                // The types listed in isVoidType always get their empty value (Object one parsed
                // from "{}"; fastjson can create neither Void nor Unit), and the data field is ignored.
                if (isVoidType(type)) {
                    result.data = (T) (type.equals(Void.class) ? null
                            : type.equals(kotlin.Unit.class) ? kotlin.Unit.INSTANCE : JSON.parseObject("{}", type));
                } else if (TextUtils.isEmpty(dataText)) {
                    result.data = (T) JSON.parseObject(emptyJson(type), type);
                } else {
                    if (type.equals(String.class)) {
                        result.data = (T) dataText;
                    } else if(isBaseResultType(type)) {
                        result.data = (T) JSON.parseObject(response, type);
                    } else {
                        result.data = (T) JSON.parseObject(dataText, type);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.logError("ApiResultHelper", "JSon failed", e);
            result.code = String.valueOf(-2);
            result.message = "JsonFailed";
        }
        return result;
    }

    /**
     * Rx counterpart of dispatchResult's error branch: an ApiFailException supplies the server
     * message and code, and anything else is logged and mapped to -110 or -100.
     */
    public static void onError(Throwable e, io.reactivex.functions.BiConsumer<String, Integer> onError) {
        if (e instanceof ApiFailException) {
            BaseResult mBaseResult = ((ApiFailException) e).mBaseResult;
            notifyErrorRx(mBaseResult.message, mBaseResult.intCode(), onError);
        } else {
            LogUtil.logError("ApiResultHelper", "onErrorLogic", e);
            notifyThrowableRx(e, onError);
        }
    }

    public static <T> void dispatchResult(BaseResult<T> result, ResultCallback<T> callback) {
        if (result.isSuccessful()) {
            callback.onResult(result.data);
        } else if (!handleTokenInvalid(result)) {
            notifyError(result.message, result.intCode(), callback);
        }
    }

    public static void notifyError(String message, int code, ResultCallback callback) {
        if (callback != null) {
            callback.onResultError(message, code);
        }
    }

    /**
     * Exceptions thrown by the consumer are printed and swallowed instead of propagating to the
     * caller.
     */
    public static void notifyErrorRx(String message, int code, io.reactivex.functions.BiConsumer<String, Integer> onError) {
        if (onError != null) {
            try {
                onError.accept(message, code);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public static void notifyThrowable(Throwable throwable, ResultCallback callback) {
        if (throwable instanceof HttpVerifyException) {
            notifyError(PickerContext.getVerifyErrorText(), -110, callback);
        } else {
            notifyError(PickerContext.getNetErrorText(), -100, callback);
        }
    }

    public static void notifyThrowableRx(Throwable throwable, io.reactivex.functions.BiConsumer<String, Integer> onError) {
        if (throwable instanceof HttpVerifyException) {
            notifyErrorRx(PickerContext.getVerifyErrorText(), -110, onError);
        } else {
            notifyErrorRx(PickerContext.getNetErrorText(), -100, onError);
        }
    }
}
