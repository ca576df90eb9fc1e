/*
 * Tests the JSON conversions and the encrypted key-value store. Maps, lists and numbers become
 * JSON, null fields are dropped when parsing, a JSON array becomes a list while an object gives an
 * empty list, and text that is not JSON gives null. The store writes a file named by hashHex of
 * the store name plus "filename" into cachePaths[1]. The value must not appear in that file in
 * plain text, and it must read back after the in-memory cache is cleared.
 */
package app.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.common.AppStorage;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The JSON conversions and the encrypted store that every bridge rests on. */
@RunWith(RobolectricTestRunner.class)
public class JsonAndStoreRulesTest {

    @Test
    public void mapsListsAndNumbersBecomeJsonAndJsonArraysBecomeLists() {
        Map<String, Object> map = new HashMap<>();
        map.put("list", Arrays.asList("a", 2));
        map.put("n", 7);
        assertEquals(JsonParser.parseString("{\"list\":[\"a\",2],\"n\":7}"), JsonUtils.javaToJsonElement(map));

        Map<String, Object> parsed = JsonUtils.stringToMap("{\"sourceType\":[\"camera\",\"album\"],\"skip\":null}");
        assertEquals(Arrays.asList("camera", "album"), parsed.get("sourceType"));
        assertFalse(parsed.containsKey("skip"));
        List<Object> fromArray = Coerce.toList(JsonParser.parseString("[1,\"x\"]"));
        assertEquals(2, fromArray.size());
        assertTrue(Coerce.toList(JsonParser.parseString("{\"a\":1}")).isEmpty());
        assertNull(JsonUtils.stringToMap("not json"));
    }

    @Test
    public void storeIsAnEncryptedFileInTheConfigDirReadBackByANewStore() throws Exception {
        KeyValueStore.put("APP_DEFAULTS", "version", "1.2.3");
        File file = new File(AppStorage.cachePaths[1], PathUtil.hashHex("APP_DEFAULTS" + "filename"));
        assertTrue(file.isFile());
        // ISO-8859-1 maps every byte to one character, so any file content decodes, and the plain
        // value must not be found in it.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("1.2.3"));

        // Clearing the in-memory files forces the next get to load from disk.
        KeyValueStore.files.clear();
        assertEquals("1.2.3", KeyValueStore.get("APP_DEFAULTS", "version"));
        assertNull(KeyValueStore.get("APP_DEFAULTS", "missing"));
        // An empty store name gives null.
        assertNull(KeyValueStore.get("", "version"));
    }
}
