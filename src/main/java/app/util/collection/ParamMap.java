package app.util.collection;

import java.util.HashMap;
import java.util.Map;

public class ParamMap<K, V> extends HashMap<K, V> {

    /**
     * Copies src[srcKey] to dst[dstKey] only when src holds that key.
     */
    public static void copyIfPresent(Map dst, String dstKey, Map src, String srcKey) {
        // A key mapped to null still counts as present, so the null is copied.
        if (src.containsKey(srcKey)) {
            dst.put(dstKey, src.get(srcKey));
        }
    }

}
