/*
 * Root activity that builds mini-app intents aimed at EduerMiniAppActivity and supplies a new
 * PageFactory as its page loader.
 */
package com.bradebex.eduer;

import android.content.Intent;

import app.main.PageFactory;

import com.bradebex.loganem.core.page.LGEMRootActivity;

public class EduerRootActivity extends LGEMRootActivity {
  @Override
  public Intent createMiniAppIntent(String indexJSPath) {
    Intent intent = new Intent(this, EduerMiniAppActivity.class);
    // The index script path travels under the miniApp extra.
    intent.putExtra("miniApp", indexJSPath);
    return intent;
  }


  @Override
  public PageFactory createPageLoader() {
    return new PageFactory();
  }

}
