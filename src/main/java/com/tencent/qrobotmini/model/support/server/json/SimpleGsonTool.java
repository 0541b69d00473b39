/*
 * Static shortcuts over the shared Gson singleton for code outside this package, which cannot
 * reach the package-private GsonHandlerTools. getEntitys takes a TypeToken so the element type
 * survives; for example, new TypeToken<List<T_Track>>(){} yields List<T_Track> rather than a raw
 * list.
 */
package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SimpleGsonTool {

	public static <T> String getJson(T t) {
		return GsonHandlerTools.getInstance().getJson(t);
	}

	public static <T> T getEntity(String json, Class<T> clzz) {
		return GsonHandlerTools.getInstance().getEntity(json, clzz);
	}

	public static <T> List<T> getEntitys(String json, TypeToken<List<T>> typeToken) {
		return GsonHandlerTools.getInstance().getEntityList(json, typeToken.getType());
	}
	
	public static <T> T getEntity(String json, Type type) {
		return GsonHandlerTools.getInstance().getEntity(json, type);
	}
}
