/*
 * Mini-app activity whose tree comes from openMiniApp instead of the base root page.
 */
package com.bradebex.loganem.core.page;

import app.page.bridge.PageEventListener;

public class LGEMMiniAppActivity extends LGEMRootActivity implements PageEventListener {
    @Override
    public void loadRootPage() {
        LGEMRootActivity.openMiniApp(this);
    }
}
