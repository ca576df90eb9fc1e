/*
 * Gson type token that captures TabBarConfig as its generic type; the constructor does not keep
 * its activity argument.
 */
package app.page.bridge;

import app.page.tabbar.TabBarConfig;

import com.bradebex.loganem.core.page.LGEMRootActivity;
import com.google.gson.reflect.TypeToken;

public class ActivityPageHolder extends TypeToken<TabBarConfig> {

    public ActivityPageHolder(LGEMRootActivity container) {
    }

}
