/*
 * Reports a filesystem's total and available space in megabytes as a JSON string.
 */
package app.hybrid;

import android.os.StatFs;

import app.util.collection.ParamMap;

import java.util.HashMap;

public class StorageInfo {

    public final StatFs statFs;

    public StorageInfo(StatFs statFs) {
        super();
        this.statFs = statFs;
    }

    public String toJson() {
        HashMap<String, Object> info = new ParamMap<>();
        double MB = 1024 * 1024;
        // The product is taken in double, so the fraction is kept: 1000 blocks of 4096 bytes give
        // about 3.9.
        double total = (double) statFs.getBlockSizeLong() * statFs.getBlockCountLong() / MB;
        info.put("total", total);
        double available = (double) statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / MB;
        info.put("available", available);
        String json = JsonUtils.javaToJsonString(info);
        return json;
    }

}
