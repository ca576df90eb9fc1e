/*
 * Turns paths from the image picker into the chooseImage success result. Each path is joined onto
 * the local media base URL and listed as {"mediaType":"images","filePath":...} under "files".
 */
package app.jsbridge;

import app.hybrid.FileUtils;
import app.picker.PickOptions;
import app.picker.PickerCallback;
import app.util.collection.JsonBuilder;

import com.google.gson.JsonArray;

import java.util.List;
import java.util.Map;

public class MediaListCallback implements PickerCallback {

    public final AbilityBridge bridge;
    public final Map params;

    /**
     * An empty list still succeeds, with "files" as an empty array.
     */
    public void onPicked(PickOptions p, List<String> list) {
        JsonArray files = new JsonArray();
        for (String path : list) {
            String joinPath = FileUtils.joinPath("http://mediafile:8080/", path);
            JsonBuilder item = JsonBuilder.create();
            item.json.addProperty("mediaType", "images");
            item.json.addProperty("filePath", joinPath);
            files.add(item.json);
        }
        JsonBuilder result = JsonBuilder.create();
        result.json.add("files", files);
        this.bridge.succeedWith(this.params, result.toString());
    }

    public MediaListCallback(AbilityBridge bridge, Map params) {
        this.bridge = bridge;
        this.params = params;
    }
}
