// Stand-in for xUtils 3 (org.xutils, not served by any registry): the request methods that
// RequestParams carries. Written from WebPageClient and HttpManager.
package org.xutils.http;

public enum HttpMethod {
    GET,
    POST
}
