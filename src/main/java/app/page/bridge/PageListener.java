/*
 * Callback that receives a container page together with a map of values.
 */
package app.page.bridge;

import java.util.Map;

public interface PageListener {
    void dispatch(ContainerPage containerPage, Map<String, Object> map);
}
