/*
 * Replacement for the outside JSON library: thrown when a body is not JSON or lacks a key.
 */
package lib.json;

public class JsonParseException extends Exception {
	public JsonParseException(Throwable cause) {
		super(cause);
	}
}
