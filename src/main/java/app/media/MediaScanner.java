/*
 * Feeds file paths to the platform media scanner one batch at a time. scanNext takes a batch and
 * connects, and the connection callback submits each path with a MIME type guessed from its
 * extension. Completions are counted until the batch is done; then the connection is dropped and
 * the next batch is started.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.LinkedList;

/**
 * MediaScanner 将文件添加到系统媒体库，按批次依次扫描队列中的文件路径。
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
  public LinkedList<String[]> queue = new LinkedList<>();
  public MediaScannerConnection connection;
  public String[] pendingPaths;
  public int scannedCount = 0;

  public final void scanNext() {
    // A live connection means a batch is still in progress; the next batch waits until that one
    // completes.
    if (connection.isConnected()) {
      return;
    }

    if (queue.size() > 0) {
      pendingPaths = queue.remove(0);
      connection.connect();
    }
  }

  public MediaScanner(Context context) {
    connection = new MediaScannerConnection(context.getApplicationContext(), this);
  }

  @Override
  public void onMediaScannerConnected() {
    int i = 0;
    while (i < pendingPaths.length) {
      String fileExtension = MimeTypeMap.getFileExtensionFromUrl(pendingPaths[i]);
      String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
      connection.scanFile(pendingPaths[i], mimeType);
      i++;
    }
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    scannedCount++;
    if (scannedCount == pendingPaths.length) {
      connection.disconnect();
      scannedCount = 0;
      pendingPaths = null;
      scanNext();
    }
  }
}
