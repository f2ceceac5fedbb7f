/*
 * Replacement for the outside JSON library: a JSON object answer, handing on to org.json.
 */
package lib.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {
	private final JSONObject object;

	public JsonResponse(String body) throws JsonParseException {
		try {
			object = new JSONObject(body);
		} catch (JSONException | NullPointerException e) {
			throw new JsonParseException(e);
		}
	}

	public String getString(String key) throws JsonParseException {
		try {
			return object.getString(key);
		} catch (JSONException e) {
			throw new JsonParseException(e);
		}
	}

	public int getInt(String key) throws JsonParseException {
		try {
			return object.getInt(key);
		} catch (JSONException e) {
			throw new JsonParseException(e);
		}
	}

	public boolean getBoolean(String key) throws JsonParseException {
		try {
			return object.getBoolean(key);
		} catch (JSONException e) {
			throw new JsonParseException(e);
		}
	}

	public JsonArray getArray(String key) throws JsonParseException {
		try {
			return new JsonArray(object.getJSONArray(key));
		} catch (JSONException e) {
			throw new JsonParseException(e);
		}
	}
}
