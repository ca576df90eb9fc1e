package app.page.bridge;

import app.util.model.GenericPlaceholder;

import com.bradebex.loganem.core.page.LGEMRootActivity;

/**
 * The constructor ignores its container argument.
 */
public class ActivityPageHolder extends c.d.b.b0.a_2<GenericPlaceholder<?>> {

    public ActivityPageHolder(LGEMRootActivity container) {
    }

}
