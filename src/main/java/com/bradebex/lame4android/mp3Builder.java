/*
 * The static initializer loads the native library before any native method is called. The handle
 * returned by nLameInit is passed to every other native call. An instance holds one handle and
 * frees it in finalize unless it is marked disposed.
 */
package com.bradebex.lame4android;

/**
 * Wrapper for the native lame encoder: pcm ---> mp3
 */
public class mp3Builder {

	public static class LameBuildException extends Exception {

	}

	public static class LameEncodeException extends Exception {

	}

	static {
		System.loadLibrary("lame4android");
	}

	public static native long nLameInit(String filePath);
	public static native void nativeRecycle(long handle);
	public static native int nInitParams(long handle);
	public static native int nEncode(long handle, short[] leftBuffer, short[] rightBuffer, int
		samples);
	public static native boolean nComplete(long handle);
	public static native void nCancel(long handle);
	public static native int nSetInSampleRate(long handle, int rate);
	public static native int nSetOutSampleRate(long handle, int rate);
	public static native int nSetBitRate(long handle, int rate);
	public static native int nSetChannels(long handle, int channels);
	public static native int nSetNumSamples(long handle, int samples);
	public static native int nSetMode(long handle, int mode);
	public static native int nSetQuality(long handle, int quality);

	public final long nativeHandle;
	/**
	 * Any code that recycles the handle itself must set this to true, so that finalize skips a
	 * second free.
	 */
	public boolean disposed = false;

	public mp3Builder(long handle, String path) {
		nativeHandle = handle;
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		// Mp3Recorder.release may have recycled the handle already; recycling twice frees twice.
		if (!disposed) {
			nativeRecycle(nativeHandle);
		}
		// The instance is marked disposed after freeing, so a repeated finalize call does nothing.
		disposed = true;
	}

}
