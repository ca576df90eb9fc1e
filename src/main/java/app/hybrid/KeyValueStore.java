/*
 * Persists small string maps in encrypted files, one per store name. open caches one StoreFile per
 * name, and that StoreFile loads and decrypts its file when first built. get, put and edit then
 * lock that StoreFile, so reads and writes on one name run one at a time. save encrypts the data
 * back to disk and skips stores without changes.
 */
package app.hybrid;

import app.common.AppStorage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class KeyValueStore {

	public static final String TAG = "r";
	public static HashMap<String, StoreFile> files = new HashMap<>();

	/**
	 * Missing keys return null; values are stored as string primitives, so toStrOr yields their
	 * text.
	 */
	public static String get(String fileName, String key) {
		if (!isValidName(fileName)) {
			return null;
		} else {
			StoreFile store = open(fileName);
			synchronized(store) {
				return Coerce.toStrOr(store.data.get(key), (String)null);
			}
		}
	}

	public static void put(String fileName, String key, String value) {
		if (isValidName(fileName)) {
			StoreFile store = open(fileName);
			synchronized(store) {
				store.data.addProperty(key, value);
				store.dirty = true;
				store.save();
			}

		}
	}

	public static boolean isValidName(String fileName) {
		if (Coerce.isEmpty(fileName)) {
			Logger.error(TAG, "file name error!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Unlike isValidName, an empty name returns false without logging. The handle works only
	 * inside apply, since its store is cleared afterwards. If the editor throws, the exception is
	 * logged, nothing is saved and false is returned.
	 */
	public static boolean edit(String fileName, StoreEditor editor) {
		boolean applied = false;
		boolean result = applied;
		if (!Coerce.isEmpty(fileName)) {
			StoreHandle handle = new StoreHandle();

			try {
				StoreFile store = open(fileName);
				synchronized(store) {
					handle.store = store;
					applied = editor.apply(handle);
					handle.store = null;
					store.save();
				}

				result = applied;
			} catch (Exception e) {
				Logger.logException(TAG, "", e);
				result = applied;
			}
		}

		return result;
	}

	public static StoreFile open(String fileName) {
		// Locking the shared map keeps one StoreFile per name, so all callers synchronize on the
		// same object. On first use, the file is read while this lock is held.
		synchronized(files) {
			StoreFile store = (StoreFile)files.get(fileName);
			if (store == null) {
				store = new StoreFile(fileName);
				files.put(fileName, store);
			}

			return store;
		}
	}

	public static final class StoreHandle {
		public StoreFile store;

		// A null value removes the key.
		public void setString(String key, String value) {
			if (value == null) {
				this.store.data.remove(key);
			} else {
				this.store.data.addProperty(key, value);
			}
			this.store.dirty = true;
		}
	}

	public static class StoreEditor {
		public boolean apply(StoreHandle handle) {
			// throw null raises NullPointerException, so callers pass a subclass that overrides
			// apply. With the base class, edit logs the exception and returns false.
			throw null;
		}
	}

	public static class StoreFile {
		public String filePath;
		public JsonObject data;
		public byte[] keyBytes;
		public boolean dirty;

		public StoreFile(String name) {
			// The file name is the MD5 hex of the name plus a suffix. The key bytes are the MD5 of
			// the cache root joined to the name, so each store gets its own path and key.
			String hashedName = PathUtil.hashHex(name + "filename");
			this.keyBytes = CryptoUtils.md5Digest((AppStorage.cacheRoot + "." + name).getBytes());
			String directory;
			if (name.equals("USER_DEFAULTS")) {
				ReentrantReadWriteLock.ReadLock readLock = AppStorage.lock.readLock();
				readLock.lock();

				try {
					directory = AppStorage.cacheNames[1];
				} catch (Exception e) {
					Logger.logException(AppStorage.logTag, "", e);
					directory = "";
				} finally {
					readLock.unlock();
				}
			} else {
				try {
					directory = AppStorage.cachePaths[1];
				} catch (Exception e) {
					Logger.logException(AppStorage.logTag, "", e);
					directory = "";
				}
			}

			// When the directory lookup fails it is empty, so the path becomes the separator
			// followed by the hash.
			this.filePath = directory + File.separator + hashedName;

			// the file holds the encrypted JSON of the store
			FileInputStream stream = null;
			try {
				Gson gson = new Gson();
				stream = new FileInputStream(this.filePath);
				byte[] encrypted = StreamUtil.readAllBytes(stream);
				byte[] decrypted = CryptoUtils.aesDecrypt(this.keyBytes, encrypted);
				if (decrypted != null) {
					// new String uses the platform charset, as getBytes does in save. JSON that is
					// not an object throws, is logged, and leaves the store empty.
					this.data = gson.fromJson(Coerce.toStr(new String(decrypted)), JsonObject.class);
				}
			} catch (IOException e) {
				// a missing or unreadable file leaves the store empty
			} catch (Exception e) {
				Logger.logException(KeyValueStore.TAG, "", e);
			} finally {
				Coerce.closeQuietly(stream);
			}

			if (this.data == null) {
				this.data = new JsonObject();
			}
		}

		public void save() {
			if (!this.dirty) {
				return;
			}

			File file = new File(this.filePath);
			if (file.exists() && file.isDirectory()) {
				file.delete();
			}

			FileOutputStream stream = null;
			try {
				byte[] json = new Gson().toJson(this.data).getBytes();
				byte[] encrypted = CryptoUtils.aesEncrypt(this.keyBytes, json);
				stream = new FileOutputStream(file);
				stream.write(encrypted);
			} catch (IOException e) {
				Logger.logException(KeyValueStore.TAG, "", e);
			} finally {
				Coerce.closeQuietly(stream);
			}

		}
	}
}
