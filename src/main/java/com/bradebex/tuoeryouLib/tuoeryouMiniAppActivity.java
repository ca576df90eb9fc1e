/*
 * This library's mini-app activity; LGEMRootActivity.openMiniApp builds its tree from the miniApp
 * extra.
 */
package com.bradebex.tuoeryouLib;

import app.page.bridge.PageEventListener;

import com.bradebex.loganem.core.page.LGEMRootActivity;

public class tuoeryouMiniAppActivity  extends tuoeryouRootActivity implements PageEventListener {
    @Override
    public void loadRootPage() {
        LGEMRootActivity.openMiniApp(this);
    }
}
