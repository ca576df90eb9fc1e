// Stand-in for xUtils 3 (org.xutils, not served by any registry): one form field of a multipart body,
// a String or a File. Written from FileUploadHandler.
package org.xutils.common.util;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
