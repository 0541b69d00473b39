package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter for T_Play_Recently; the base getEntityList relies on the List type returned here so
 * Gson builds T_Play_Recently elements rather than generic maps.
 */
class JsonPlayRecentlyProduct extends AbsJsonEntityProduct<T_Play_Recently> {
		public JsonPlayRecentlyProduct() {
			super();
		}

		@Override
		protected Class<T_Play_Recently> getClazz() {
			return T_Play_Recently.class;
		}

		@Override
		protected Type getListType() {
			return new TypeToken<List<T_Play_Recently>>(){}.getType();
		}

}
