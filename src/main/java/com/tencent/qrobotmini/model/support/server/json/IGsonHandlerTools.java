package com.tencent.qrobotmini.model.support.server.json;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Class overloads suit plain beans; pass a Type from a TypeToken when the target has type
 * arguments, since a Class cannot carry them.
 */
interface IGsonHandlerTools {
	/**
	 * 根据json获取对象
	 * 
	 * @param json
	 * @param clzz
	 * @return
	 */
	public <T> T getEntity(String json, Class<T> clzz);

	/**
	 * 根据对象获取json
	 * 
	 * @param t
	 * @return
	 */
	public <T> String getJson(T t);

	/**
	 * 根据json获取对象列表
	 * 
	 * @param json
	 * @param type
	 * @return
	 */
	public <T> List<T> getEntityList(String json, Type type);

	/**
	 * 根据json得到一个泛型的对象, 主要用在带有参数为对象的进行处理
	 * new TypeToken<Response<T>>(){}.getType()
	 * <br><br><b>eg.</b><br><br>
	 * <pre class="prettyprint"><code>
	 * 	public class ResAddressList<T> {
	 *     private int errno;
	 *     private List<T> result;
	 *  }
	 *  
	 *  Type type = new TypeToken<ResAddressList<T>>(){}.getType();
	 *  ResAddList resAddList = jsonTool.getEntity(json, type);
	 * </code>
	 * </pre>
	 * @param json
	 * @param type
	 * @return
	 */
	public <T> T getEntity(String json, Type type);
}
