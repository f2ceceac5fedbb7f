/*
 * Replacement for the outside JSON library: a JSON array, handing on to org.json.
 */
package lib.json;

import org.json.JSONArray;

public class JsonArray {
	private final JSONArray array;

	JsonArray(JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public Object get(int index) {
		return array.opt(index);
	}
}
