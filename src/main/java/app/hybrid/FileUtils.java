/*
 * File-system helpers for mapping special URLs to local files, confining names to the temp
 * directory, recursive deletion, directory creation, MIME lookup, path joining and writing bytes.
 * urlToFile relies on tempFilePath for page resources. deletePath dispatches to deleteFile or
 * deleteDirectory, which recurse into each other. Failures are logged and reported as false or
 * null rather than thrown.
 */
package app.hybrid;

import android.webkit.MimeTypeMap;

import app.common.AppStorage;
import app.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {

    public static class FileUtilsHolder {

        /**
         * The shared instance is built on first use of this holder; the constructor ignores its
         * callback argument.
         */
        public static FileUtils instance = new FileUtils(null);
    }

    public static FileUtils getInstance() {
        return FileUtilsHolder.instance;
    }

    // logTag
    public static final String logTag = "j";

    public FileUtils(DownloadProgressCallback cb) {
        super();
    }

    private static final String pageFileHost = "http://tempfile:8080/";

    private static final String outerNetFileHost = "http://mediafile:8080/";

    /**
     * The URL is normalized, then matched against two host prefixes: media-file URLs map their
     * remainder directly to a path, and page URLs are resolved inside the temp folder. Any other
     * URL, or a page path that leads outside the temp folder, returns null.
     */
    public static File urlToFile(String url) {
        String outUrl = UrlUtils.normalize(url);
        File file = null;
        String filePath = null;
        if (outUrl.startsWith(outerNetFileHost)) {
            filePath = outUrl.substring(outerNetFileHost.length());
        } else if (outUrl.startsWith(pageFileHost)) {
            // 判断是否是页面资源
            String filePathWithOutHost = outUrl.substring(pageFileHost.length());
            filePath = tempFilePath(filePathWithOutHost);
        }
        if (null != filePath) {
            file = new File(filePath);
        }
        return file;
    }

    /**
     * The path of a temp-file name in the temp folder, or null when the name leads out of it.
     */
    public static String tempFilePath(String name) {
        String filePath = joinPath(AppStorage.tempDir, name);
        try {
            // Canonical paths resolve ".." and links before comparison, and requiring a separator
            // after the temp dir rejects a sibling such as tempDir2 as well as the temp dir
            // itself; for example the name "../x" resolves outside and yields null.
            if (new File(filePath).getCanonicalPath().startsWith(new File(AppStorage.tempDir).getCanonicalPath() + File.separator)) {
                return filePath;
            }
        } catch (IOException e) {
            Logger.logException(logTag, "", e);
        }
        return null;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param file 被删除的目录
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(File file) {
        // A missing path or a plain file returns false without deleting anything.
        if (file.exists() && file.isDirectory()) {
            boolean flag = true;
            File[] childFiles = file.listFiles();
            // listFiles gives null on an I/O error; the loop is then skipped and only deleting the
            // directory itself is attempted.
            if (null != childFiles) {
                // 删除文件夹中的所有文件包括子目录
                for (File childFile : childFiles) {
                    if (childFile.isFile()) {
                        // 删除子文件
                        if (!deleteFile(childFile)) {
                            flag = false;
                        }
                    } else if (childFile.isDirectory()) {
                        // 删除子目录
                        if (!deleteDirectory(childFile)) {
                            flag = false;
                        }
                    }
                }
            }

            // The directory is deleted only when every child was removed, because a non-empty
            // directory cannot be deleted.
            if (!flag) {
                Logger.error(logTag, "删除目录失败！");
                return false;
            }

            // 删除当前目录
            if (file.delete()) {
                return true;
            } else {
                Logger.error(logTag, "删除当前目录失败！");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param file 被删除的文件
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(File file) {
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            } else {
                Logger.error(logTag, new StringBuilder("删除单个文件").append(file.getAbsolutePath()).append("失败！").toString());
                return false;
            }
        } else {
            return false;
        }
    }

    // 如果路径存在，并且是文件夹，返回true
    public static boolean isDirectory(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isDirectory();
    }

    // 判断目录是不是存在，如果存在，但不是目录，删除，如果不存在创建目录
    public static boolean ensureDirectory(File file) {
        boolean exist = true;
        try {
            // A regular file at this path is deleted first so that a directory can be created in
            // its place.
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }

            // 如果目录不存在, 创建文件夹
            if (!file.exists()) {
                // The result is true when the directory already existed, or when mkdirs created it
                // along with any missing parents.
                exist = file.mkdirs();
            }
        } catch (Exception e) {
            exist = false;
            Logger.logException(logTag, "", e);
        }
        return exist;
    }

    // 删除文件或文件途径
    public static boolean deletePath(String filePath) {
        File file = new File(filePath);
        boolean ok = false;
        // A path that does not exist counts as already deleted.
        if (!file.exists()) {
            ok = true;
        } else if (file.isFile()) {
            ok = deleteFile(file);
        } else {
            ok = deleteDirectory(file);
        }
        return ok;
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String fullName) {
        String fileName = new File(Coerce.toStr(fullName)).getName();
        int dotIndex = fileName.lastIndexOf('.');
        // Only the last dot in the final name component counts: "a.tar.gz" gives "gz", while
        // "dir.v2/readme" gives "" because the directory part is stripped first.
        return (dotIndex == -1) ? "" : fileName.substring(dotIndex + 1);
    }

    /**
     * 根据文件扩展名获取mimeType
     */
    public static String getMimeType(String fileExtension) {
        if (Coerce.isEmpty(fileExtension)) {
            return null;
        } else {
            // The extension is lowercased for the platform lookup, and the fallbacks below apply
            // only when the platform has no type for it.
            String extension = fileExtension.toLowerCase();
            MimeTypeMap typeMap = MimeTypeMap.getSingleton();

            String type = typeMap.getMimeTypeFromExtension(extension);
            if (Coerce.isEmpty(type)) {
                if (extension.equals("gz")) {
                    return "application/x-gzip";
                }
                if (extension.equals("bz")) {
                    return "application/x-bzip";
                }
                if (extension.equals("bz2")) {
                    return "application/x-bzip2";
                }
                // matches needs the whole string to match, so "c" and "cpp" map to text/plain but
                // "cs" does not.
                if (extension.matches("java|php|c|cpp|xml|py|log")) {
                    return "text/plain";
                }
            }
            return type;
        }
    }

    /**
     * 严格拼接路径
     * <p>
     * 这样: 1. 不会有两个分隔符并列 2. 可以应对各种操作系统
     */
    public static String joinPath(String path_1, String path_2) {
        String subPath = path_2;
        // A leading "./" is cut down to just the separator, so "./a" joined to "/tmp" gives
        // "/tmp/a".
        if (subPath.startsWith("." + File.separator)) {
            subPath = subPath.substring(1);
        }
        // Exactly one separator ends up between the parts: "/tmp/" plus "/a" drops one, and "/tmp"
        // plus "a" adds one.
        if (path_1.endsWith(File.separator) && subPath.startsWith(File.separator)) {
            subPath = path_1 + subPath.substring(File.separator.length());
        } else if (path_1.endsWith(File.separator) || subPath.startsWith(File.separator)) {
            subPath = path_1 + subPath;
        } else {
            subPath = path_1 + File.separator + subPath;
        }
        return subPath;
    }

    public static boolean writeBytes(byte[] bytes, File file) {
        FileOutputStream os = null;
        boolean ok;
        try {
            // The file is overwritten rather than appended to, and finally closes the stream on
            // both success and failure.
            os = new FileOutputStream(file);
            os.write(bytes);
            os.flush();
            ok = true;
        } catch (Exception e) {
            Logger.logException(logTag, "", e);
            ok = false;
        } finally {
            Coerce.closeQuietly(os);
        }
        return ok;
    }

}
