package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter for T_SonglistTrackColumn; it supplies only the entity class and the
 * List<T_SonglistTrackColumn> type, and the base class does the rest.
 */
class JsonSonglistTrackColumnProduct extends AbsJsonEntityProduct<T_SonglistTrackColumn> {

		public JsonSonglistTrackColumnProduct() {
			super();
		}

		@Override
		protected Class<T_SonglistTrackColumn> getClazz() {
			return T_SonglistTrackColumn.class;
		}

		@Override
		protected Type getListType() {
			return new TypeToken<List<T_SonglistTrackColumn>>(){}.getType();
		}
}
