/*
 * Replacement for the outside JSON library: a JSON array, handing on to org.json.
 */
package lib.json;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArray {
	private final JSONArray array;

	JsonArray(JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public Object get(int index) throws JsonParseException {
		try {
			return array.get(index);
		} catch (JSONException e) {
			throw new JsonParseException(e);
		}
	}
}
