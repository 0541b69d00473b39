// Stand-in for SafeWebViewBridge's InjectedChromeClient: exposes a class's static (WebView, ...) methods to page scripts.
package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Once a page has loaded far enough, a script object named injectedName is added whose functions
 * call prompt("SafeWebViewBridge:" + JSON); onJsPrompt runs the static method of the same name with
 * the WebView and the arguments, and answers with {"result": value}.
 */
public class InjectedChromeClient extends WebChromeClient {

	private static final String PREFIX = "SafeWebViewBridge:";
	private final String injectedName;
	private final Class<?> injectedCls;
	private boolean injected = false;

	public InjectedChromeClient(String injectedName, Class<?> injectedCls) {
		this.injectedName = injectedName;
		this.injectedCls = injectedCls;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress <= 25) {
			injected = false;
		} else if (!injected) {
			view.loadUrl("javascript:" + buildScript());
			injected = true;
		}
		super.onProgressChanged(view, newProgress);
	}

	private String buildScript() {
		StringBuilder js = new StringBuilder("(function(){var o=window['" + injectedName + "']={};");
		for (Method m : injectedCls.getDeclaredMethods()) {
			if (isBridgeMethod(m)) {
				js.append("o['").append(m.getName()).append("']=function(){var r=prompt('").append(PREFIX)
						.append("'+JSON.stringify({method:'").append(m.getName())
						.append("',args:Array.prototype.slice.call(arguments)}));return r?JSON.parse(r).result:undefined;};");
			}
		}
		return js.append("})();").toString();
	}

	private static boolean isBridgeMethod(Method m) {
		Class<?>[] types = m.getParameterTypes();
		return Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers())
				&& types.length > 0 && types[0] == WebView.class;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (message == null || !message.startsWith(PREFIX)) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		JSONObject answer = new JSONObject();
		try {
			JSONObject call = new JSONObject(message.substring(PREFIX.length()));
			JSONArray args = call.optJSONArray("args");
			int n = args == null ? 0 : args.length();
			for (Method m : injectedCls.getDeclaredMethods()) {
				Class<?>[] types = m.getParameterTypes();
				if (isBridgeMethod(m) && m.getName().equals(call.getString("method")) && types.length == n + 1) {
					Object[] values = new Object[n + 1];
					values[0] = view;
					for (int i = 0; i < n; i++) {
						values[i + 1] = convert(args.get(i), types[i + 1]);
					}
					Object ret = m.invoke(null, values);
					answer.put("result", ret == null ? JSONObject.NULL : ret);
					break;
				}
			}
		} catch (Exception e) {
			android.util.Log.w("InjectedChromeClient", "bridge call failed: " + message, e);
		}
		result.confirm(answer.toString());
		return true;
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == JSONObject.NULL) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return ((Number) value).intValue();
		}
		if (type == long.class || type == Long.class) {
			return ((Number) value).longValue();
		}
		if (type == double.class || type == Double.class) {
			return ((Number) value).doubleValue();
		}
		if (type == String.class) {
			return String.valueOf(value);
		}
		return value;
	}
}
