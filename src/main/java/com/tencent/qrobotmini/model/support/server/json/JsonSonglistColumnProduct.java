package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter for T_SonglistColumn, built by getSonglistColumnProduct; it only names the class and
 * the List type that the base class parses into.
 */
class JsonSonglistColumnProduct extends AbsJsonEntityProduct<T_SonglistColumn> {
		public JsonSonglistColumnProduct() {
			super();
		}

		@Override
		protected Class<T_SonglistColumn> getClazz() {
			return T_SonglistColumn.class;
		}

		@Override
		protected Type getListType() {
			return new TypeToken<List<T_SonglistColumn>>(){}.getType();
		}
}
