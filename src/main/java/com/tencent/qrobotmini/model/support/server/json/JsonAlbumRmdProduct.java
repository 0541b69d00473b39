package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album_Rmd;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter bound to T_Album_Rmd; the anonymous TypeToken subclass captures List<T_Album_Rmd> at
 * compile time, so arrays parse into typed elements.
 */
class JsonAlbumRmdProduct extends AbsJsonEntityProduct<T_Album_Rmd> {
		public JsonAlbumRmdProduct() {
			super();
		}

		@Override
		public Class<T_Album_Rmd> getClazz() {
			return T_Album_Rmd.class;
		}

		@Override
		public Type getListType() {
			return new TypeToken<List<T_Album_Rmd>>(){}.getType();
		}
}
