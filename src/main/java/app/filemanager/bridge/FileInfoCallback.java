/*
 * Answers a JavaScript "fileInfo" request by checking the url, request and success parameters in
 * turn and resolving the url to a File. It then builds a map that always holds "exists" plus only
 * those fields whose names appear in the request list. The map is turned into a JSON string and
 * passed to invokeSuccess on the owning JsBridge, if one is returned. The fileType field matches
 * the lowercased extension against four static sets held on UrlUtils, tried in the order document,
 * picture, audio, video. Each set is built the first time a lookup reaches it, and "unknown" is
 * the fallback.
 */
package app.filemanager.bridge;

import app.text.TextBuilder;
import app.hybrid.Coerce;
import app.hybrid.FileUtils;
import app.hybrid.JsonUtils;
import app.hybrid.PathUtil;
import app.jsbridge.BridgeHandler;
import app.jsbridge.JsBridge;
import app.util.collection.ItemSet;
import app.util.UrlUtils;
import app.util.collection.ParamMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileInfoCallback implements BridgeHandler.ApiHandler {
    public final FileManagerBridge bridge;

    public FileInfoCallback(FileManagerBridge bridge) {
        this.bridge = bridge;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handle(Map params) {
        String path = Coerce.toStr(params.get("url"));
        // Each reject helper returns true once it has answered the caller, so the first failing
        // check ends the call; url fails with code -1 and success with -2.
        if (bridge.rejectIfEmptyWithCode(params, path, "url\u4e0d\u80fd\u4e3a\u7a7a!", -1)) return;

        List<Object> requestFields = Coerce.toList(params.get("request"));
        // request is the list of field names the caller wants back; when it is null the call stops
        // here.
        if (bridge.rejectIfNull(params, requestFields, "request\u4e0d\u80fd\u4e3a\u7a7a\uff01")) return;

        String successCallback = Coerce.toStr(params.get("success"));
        if (bridge.rejectIfEmptyWithCode(params, successCallback, "success\u4e0d\u80fd\u4e3a\u7a7a!", -2)) return;

        File file = FileUtils.urlToFile(path);
        // exists is put for every request, so a missing file or a null File yields only {"exists":
        // false} whatever fields were asked for.
        HashMap<String, Object> fileInfo = new ParamMap<>();
        boolean exists = file != null && file.exists();
        fileInfo.put("exists", exists);

        // Every other field is added only when the file exists and its name is in requestFields;
        // names that are not recognised are ignored.
        if (exists) {
            if (requestFields.contains("fileSize")) {
                long size = 0;
                if (file != null) {
                    // Any exception from length() is turned into a size of 0, so fileSize is
                    // always present when it was requested and the file exists.
                    try {
                        size = file.length();
                    } catch (Exception e) {
                        size = 0;
                    }
                }
                fileInfo.put("fileSize", size);
            }

            if (requestFields.contains("isDirectory")) {
                // exists() is asked again here rather than reusing the flag, so a file that
                // vanished after the first check reports false.
                boolean isDirectory = file != null && file.exists() && file.isDirectory();
                fileInfo.put("isDirectory", isDirectory);
            }

            if (requestFields.contains("fileName")) {
                // The name comes from the url string through PathUtil.baseName, not from the File
                // object.
                fileInfo.put("fileName", PathUtil.baseName(path));
            }

            if (requestFields.contains("fileExtension") || requestFields.contains("fileType")) {
                // The extension is computed once and shared by both fields when both are
                // requested.
                String extension = FileUtils.getFileExtension(path);

                if (requestFields.contains("fileExtension")) {
                    fileInfo.put("fileExtension", extension);
                }

                if (requestFields.contains("fileType")) {
                    // Lowercasing lets "Report.PDF" match "pdf" in the sets, which hold only
                    // lowercase names.
                    String lowerExtension = Coerce.toStr(extension).toLowerCase();
                    String type = "unknown";
                    // An empty extension keeps "unknown" and never builds or reads any of the
                    // sets.
                    if (!lowerExtension.isEmpty()) {
                        // 扩展名集合在首次使用时创建
                        if (UrlUtils.documentExtensions == null) {
                            ItemSet<String> extensions = new ItemSet<>();
                            extensions.add("txt");
                            extensions.add("rtf");
                            extensions.add("pdf");
                            extensions.add("chm");
                            extensions.add("ltx");
                            TextBuilder.addAll(extensions, "inf", "xml", "xsl", "sdxf");
                            TextBuilder.addAll(extensions, "csv", "tab", "dif", "doc");
                            TextBuilder.addAll(extensions, "docx", "dot", "dotx", "docm");
                            TextBuilder.addAll(extensions, "dotm", "xps", "wtf", "ppt");
                            TextBuilder.addAll(extensions, "pptx", "potx", "pot", "ppsx");
                            TextBuilder.addAll(extensions, "pps", "pptm", "potm", "ppsm");
                            TextBuilder.addAll(extensions, "xls", "xlsx", "xltx", "xlt");
                            TextBuilder.addAll(extensions, "xlsm", "xlsb", "xltm", "xlam");
                            TextBuilder.addAll(extensions, "xla", "xlsx", "pst", "olm");
                            TextBuilder.addAll(extensions, "wps", "wpt", "et", "ett");
                            TextBuilder.addAll(extensions, "dps", "dpt", "odt", "odp");
                            TextBuilder.addAll(extensions, "ods", "prn", "slk", "html");
                            TextBuilder.addAll(extensions, "htm", "mht", "mhtml", "shtm");
                            TextBuilder.addAll(extensions, "xhtm", "c", "cpp", "json");
                            TextBuilder.addAll(extensions, "js", "css", "java", "s");
                            TextBuilder.addAll(extensions, "swift", "m", "py", "rb");
                            TextBuilder.addAll(extensions, "go", "pas", "cob", "asp");
                            TextBuilder.addAll(extensions, "cgi", "pl", "php", "jsp");
                            extensions.add("jspx");
                            extensions.add("sh");
                            UrlUtils.documentExtensions = extensions;
                        }
                        // Lookups run in a fixed order and the first match wins, so each set is
                        // built only when the ones before it missed. For example, "mp3" builds the
                        // document, image and audio sets but not the video set. "asf" is in both
                        // the audio and video sets; because audio is checked first, it is reported
                        // as "audio".
                        if (UrlUtils.documentExtensions.contains(lowerExtension)) {
                            type = "document";
                        } else {
                            // The image set is built only after the extension has missed the
                            // document set.
                            if (UrlUtils.imageExtensions == null) {
                                ItemSet<String> extensions = new ItemSet<>();
                                extensions.add("jpg");
                                extensions.add("jpeg");
                                extensions.add("png");
                                extensions.add("bmp");
                                extensions.add("gif");
                                TextBuilder.addAll(extensions, "tif", "tiff", "psd", "sai");
                                TextBuilder.addAll(extensions, "webp", "raw", "ico", "cgm");
                                TextBuilder.addAll(extensions, "dxf", "dwg", "emf", "svg");
                                extensions.add("wmf");
                                UrlUtils.imageExtensions = extensions;
                            }
                            if (UrlUtils.imageExtensions.contains(lowerExtension)) {
                                type = "picture";
                            } else {
                                if (UrlUtils.audioExtensions == null) {
                                    ItemSet<String> extensions = new ItemSet<>();
                                    extensions.add("mp3");
                                    extensions.add("aac");
                                    extensions.add("ape");
                                    extensions.add("flac");
                                    extensions.add("ogg");
                                    TextBuilder.addAll(extensions, "ra", "rma", "pcm", "m3u");
                                    TextBuilder.addAll(extensions, "m3u8", "wma", "asf", "mid");
                                    TextBuilder.addAll(extensions, "midi", "rmi", "wav", "amr");
                                    TextBuilder.addAll(extensions, "cda", "vqf", "tvq", "mod");
                                    extensions.add("aiff");
                                    extensions.add("au");
                                    extensions.add("m4a");
                                    UrlUtils.audioExtensions = extensions;
                                }
                                if (UrlUtils.audioExtensions.contains(lowerExtension)) {
                                    type = "audio";
                                } else {
                                    if (UrlUtils.videoExtensions == null) {
                                        ItemSet<String> extensions = new ItemSet<>();
                                        extensions.add("mpeg");
                                        extensions.add("mpg");
                                        extensions.add("mp4");
                                        extensions.add("avi");
                                        extensions.add("mov");
                                        TextBuilder.addAll(extensions, "3gp", "mkv", "wmv", "asf");
                                        TextBuilder.addAll(extensions, "divx", "xvid", "rmvb", "rm");
                                        TextBuilder.addAll(extensions, "flv", "f4v", "vob", "dat");
                                        TextBuilder.addAll(extensions, "mpe", "dat", "swf", "asf");
                                        extensions.add("qt");
                                        extensions.add("qtx");
                                        UrlUtils.videoExtensions = extensions;
                                    }
                                    // An extension in none of the four sets, such as "zip", leaves
                                    // type as "unknown".
                                    if (UrlUtils.videoExtensions.contains(lowerExtension)) {
                                        type = "video";
                                    }
                                }
                            }
                        }
                    }
                    fileInfo.put("fileType", type);
                }
            }
        }

        // The caller receives the whole map as one JSON string, for example
        // {"exists":true,"fileSize":1024} when only fileSize was requested.
        String result = JsonUtils.javaToJsonString(fileInfo);
        JsBridge jsBridge = bridge.owner.get();
        if (jsBridge != null) {
            jsBridge.invokeSuccess(params, result);
        }
    }
}
