package com.tencent.qrobotmini.model.support.server.json;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Converter for T_Track: getClazz feeds getEntity, and the TypeToken type feeds getEntityList,
 * both in the base class.
 */
class JsonTrackProduct extends AbsJsonEntityProduct<T_Track> {
	
	
	public JsonTrackProduct() {
		super();
	}

	@Override
	protected Class<T_Track> getClazz() {
		return T_Track.class;
	}

	@Override
	protected Type getListType() {
		return new TypeToken<List<T_Track>>(){}.getType();
	}
}
