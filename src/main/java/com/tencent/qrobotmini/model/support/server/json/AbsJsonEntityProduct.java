/*
 * Template base for per-entity JSON converters backed by the shared Gson singleton. getEntity
 * parses using the getClazz hook and getEntityList using getListType, while getJson and
 * getListJson serialise without needing either hook.
 */
package com.tencent.qrobotmini.model.support.server.json;

import java.lang.reflect.Type;
import java.util.List;

abstract class AbsJsonEntityProduct<T> implements  IJsonEntityProduct<T>{
		
		private IGsonHandlerTools mJsonTools;
		
		public AbsJsonEntityProduct() {
			this.mJsonTools = GsonHandlerTools.getInstance();
		}

		@Override
		public String getJson(T c) {
			return GsonHandlerTools.getInstance().getJson(c);
		}

		public String getListJson(List<T> list) {
			return GsonHandlerTools.getInstance().getJson(list);
		}
		
		@Override
		public T getEntity(String json) {
			return GsonHandlerTools.getInstance().getEntity(json, getClazz());
		}

		@Override
		public List<T> getEntityList(String json) {
			return GsonHandlerTools.getInstance().getEntityList(json, getListType());
		}
				
		protected abstract Class<T> getClazz();
	    /**
	     * Must describe List<T> itself, because getEntityList hands it to Gson to build typed
	     * elements.
	     */
	    protected abstract Type getListType();
}
