/*
 * Stand-in for the agency's server pages: one family of request kinds of the stand-in server.
 */
package standin;

import java.util.Map;

public interface Handlers {
	/** Returns the reply body (JSON text), or null when the request is not of this family. */
	String answer(String path, String key1, Map<String, String> form, Store store);
}
