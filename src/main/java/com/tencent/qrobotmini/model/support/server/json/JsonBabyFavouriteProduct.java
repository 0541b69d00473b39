package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_Baby_Favourite;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter for T_Baby_Favourite: single objects parse through the class literal, and JSON arrays
 * through a List<T_Baby_Favourite> type built fresh on each getListType call.
 */
class JsonBabyFavouriteProduct extends AbsJsonEntityProduct<T_Baby_Favourite> {
		public JsonBabyFavouriteProduct() {
			super();
		}

		@Override
		protected Class<T_Baby_Favourite> getClazz() {
			return T_Baby_Favourite.class;
		}

		@Override
		protected Type getListType() {
			return new TypeToken<List<T_Baby_Favourite>>(){}.getType();
		}

}
