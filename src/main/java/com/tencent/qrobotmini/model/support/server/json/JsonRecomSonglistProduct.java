package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_Recom_Songlist;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter for T_Recom_Songlist, which JsonEntityProductFactory.getRecomSonglistProduct returns
 * as one shared instance; the base class does the parsing.
 */
class JsonRecomSonglistProduct extends AbsJsonEntityProduct<T_Recom_Songlist> {
		public JsonRecomSonglistProduct() {
			super();
		}

		@Override
		protected Class<T_Recom_Songlist> getClazz() {
			return T_Recom_Songlist.class;
		}

		@Override
		protected Type getListType() {
			return new TypeToken<List<T_Recom_Songlist>>(){}.getType();
		}

}
