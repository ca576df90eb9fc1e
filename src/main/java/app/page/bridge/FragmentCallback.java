/*
 * Page listener that keeps a reference to the TabPage it serves.
 */
package app.page.bridge;

public class FragmentCallback implements ContainerPage.PageListener {
    public final TabPage fragment;
    public FragmentCallback(TabPage frag) {
        this.fragment = frag;
    }
}
