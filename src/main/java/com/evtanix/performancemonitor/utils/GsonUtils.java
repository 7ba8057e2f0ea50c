/*
 * Wraps one shared Gson that turns objects into JSON. Calls on the instance are synchronized, and
 * any exception is printed and reported as null.
 */
package com.evtanix.performancemonitor.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * gson工具类
 */
public final class GsonUtils {
	private static final Gson gson = new Gson();
	/**
	 * 把对象转成json字符串
	 */
	public synchronized String obj2String(Object obj) {
		try {
			return gson.toJson(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Serializes using the given type instead of the object's runtime class.
	 */
	public synchronized String obj2String(Object obj,Type type) {
		try {
			return gson.toJson(obj,type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private GsonUtils(){}
	public static final GsonUtils INSTANCE = new GsonUtils();
}
