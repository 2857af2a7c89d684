/*
 * Common contract for all parameter wrappers: each renders itself as a string-keyed map.
 */
package app.camera.params;

import java.util.Map;

public interface ParamValue {
    Map<String, Object> toMap();
}
