package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_General;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter for T_General, supplying its class for object parsing and a List<T_General> type for
 * array parsing through the shared base.
 */
class JsonGeneralProduct extends AbsJsonEntityProduct<T_General> {
	public JsonGeneralProduct() {
		super();
	}

	@Override
	protected Class<T_General> getClazz() {
		return T_General.class;
	}

	@Override
	protected Type getListType() {
		return new TypeToken<List<T_General>>(){}.getType();
	}
	
}
