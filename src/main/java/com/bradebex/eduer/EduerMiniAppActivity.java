/*
 * Mini-app host activity: instead of a normal root page, it opens a mini app through
 * LGEMRootActivity.
 */
package com.bradebex.eduer;

import app.page.bridge.PageEventListener;

import com.bradebex.loganem.core.page.LGEMRootActivity;

public class EduerMiniAppActivity extends EduerRootActivity implements PageEventListener {

  @Override
  public void loadRootPage() {
    LGEMRootActivity.openMiniApp(this);
  }
}
