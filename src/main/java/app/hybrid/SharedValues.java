/*
 * Holds one static map from string keys to any values, shared across the process.
 */
package app.hybrid;

import java.util.HashMap;

public class SharedValues {

	public static HashMap<String, Object> values = new HashMap();

	public SharedValues() {
	}
}
