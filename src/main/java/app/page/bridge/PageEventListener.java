/*
 * Marker interface with no methods, so implementing it adds no contract.
 */
package app.page.bridge;

public interface PageEventListener {
}
