/*
 * Lazily created Gson wrapper shared by every converter and by SimpleGsonTool in this package.
 * getInstance uses double-checked locking on a volatile field, so concurrent first calls still
 * build only one instance. Every method delegates to a single Gson object; Gson returns null for
 * null input and throws JsonSyntaxException on malformed JSON.
 */
package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

class GsonHandlerTools implements IGsonHandlerTools {	
		private static volatile IGsonHandlerTools instance;
		private static final String TAG = "JsonUtils";
		
		public static IGsonHandlerTools getInstance() {
			if (instance == null) {
				synchronized (IGsonHandlerTools.class) {
					if (instance == null) {
						instance = new GsonHandlerTools();
					}
				}
			}
			return instance;
		}
		
		private Gson mGson;

		private GsonHandlerTools() {
			this.mGson = new Gson();
		}

		@Override
		public <T> T getEntity(String json, Class<T> clazz) {
			return mGson.fromJson(json, clazz);
		}

		@Override
		public <T> String getJson(T t) {
			return mGson.toJson(t);
		}

		/**
		 * Unchecked: the caller's Type must describe a List, otherwise the cast fails at the
		 * caller's assignment.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public <T> List<T> getEntityList(String json, Type type) {
			return mGson.fromJson(json, type);
		}

		@Override
		public <T> T getEntity(String json, Type type) {
			T t = mGson.fromJson(json, type);
			return t;
		}
}
