package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_Category;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter for T_Category; it only fills the two hooks, and all parsing and serialising happen in
 * AbsJsonEntityProduct.
 */
class JsonCategoryProduct extends AbsJsonEntityProduct<T_Category> {
	public JsonCategoryProduct() {
		super();
	}

	@Override
	protected Class<T_Category> getClazz() {
		return T_Category.class;
	}

	@Override
	protected Type getListType() {
		return new TypeToken<List<T_Category>>(){}.getType();
	}
}
