/*
 * Stand-in for the native library lame4android (not served anywhere): the JNI glue behind
 * com.bradebex.lame4android.mp3Builder, written from its native declarations over the host's
 * LAME (Debian libmp3lame-dev). A handle is a pointer to an Encoder: the LAME flags and the
 * MP3 file being written.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <lame/lame.h>

typedef struct {
    lame_global_flags *flags;
    FILE *file;
} Encoder;

#define ENCODER(handle) ((Encoder *) (intptr_t) (handle))

static void write_out(Encoder *encoder, const unsigned char *data, int size) {
    if (encoder->file != NULL && size > 0) {
        fwrite(data, 1, (size_t) size, encoder->file);
    }
}

JNIEXPORT jlong JNICALL Java_com_bradebex_lame4android_mp3Builder_nLameInit(JNIEnv *env, jclass cls, jstring path) {
    const char *filePath = (*env)->GetStringUTFChars(env, path, NULL);
    if (filePath == NULL) {
        return 0;
    }
    FILE *file = fopen(filePath, "wb");
    (*env)->ReleaseStringUTFChars(env, path, filePath);
    if (file == NULL) {
        return 0;
    }
    lame_global_flags *flags = lame_init();
    if (flags == NULL) {
        fclose(file);
        return 0;
    }
    Encoder *encoder = (Encoder *) calloc(1, sizeof(Encoder));
    encoder->flags = flags;
    encoder->file = file;
    return (jlong) (intptr_t) encoder;
}

JNIEXPORT void JNICALL Java_com_bradebex_lame4android_mp3Builder_nativeRecycle(JNIEnv *env, jclass cls, jlong handle) {
    Encoder *encoder = ENCODER(handle);
    if (encoder == NULL) {
        return;
    }
    if (encoder->file != NULL) {
        fclose(encoder->file);
    }
    lame_close(encoder->flags);
    free(encoder);
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nInitParams(JNIEnv *env, jclass cls, jlong handle) {
    return lame_init_params(ENCODER(handle)->flags);
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nEncode(JNIEnv *env, jclass cls, jlong handle,
        jshortArray left, jshortArray right, jint samples) {
    Encoder *encoder = ENCODER(handle);
    int size = (int) (1.25 * samples + 7200);
    unsigned char *mp3 = (unsigned char *) malloc((size_t) size);
    jshort *leftData = (*env)->GetShortArrayElements(env, left, NULL);
    /* a null right channel means mono: LAME reads only the left buffer */
    jshort *rightData = right != NULL ? (*env)->GetShortArrayElements(env, right, NULL) : NULL;
    int written = lame_encode_buffer(encoder->flags, leftData, rightData, samples, mp3, size);
    (*env)->ReleaseShortArrayElements(env, left, leftData, JNI_ABORT);
    if (rightData != NULL) {
        (*env)->ReleaseShortArrayElements(env, right, rightData, JNI_ABORT);
    }
    write_out(encoder, mp3, written);
    free(mp3);
    return written;
}

JNIEXPORT jboolean JNICALL Java_com_bradebex_lame4android_mp3Builder_nComplete(JNIEnv *env, jclass cls, jlong handle) {
    Encoder *encoder = ENCODER(handle);
    unsigned char mp3[7200];
    int written = lame_encode_flush(encoder->flags, mp3, sizeof(mp3));
    write_out(encoder, mp3, written);
    if (encoder->file == NULL) {
        return JNI_FALSE;
    }
    int closed = fclose(encoder->file);
    encoder->file = NULL;
    return written >= 0 && closed == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_bradebex_lame4android_mp3Builder_nCancel(JNIEnv *env, jclass cls, jlong handle) {
    Encoder *encoder = ENCODER(handle);
    if (encoder->file != NULL) {
        fclose(encoder->file);
        encoder->file = NULL;
    }
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nSetInSampleRate(JNIEnv *env, jclass cls, jlong handle, jint rate) {
    return lame_set_in_samplerate(ENCODER(handle)->flags, rate);
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nSetOutSampleRate(JNIEnv *env, jclass cls, jlong handle, jint rate) {
    return lame_set_out_samplerate(ENCODER(handle)->flags, rate);
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nSetBitRate(JNIEnv *env, jclass cls, jlong handle, jint rate) {
    return lame_set_brate(ENCODER(handle)->flags, rate);
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nSetChannels(JNIEnv *env, jclass cls, jlong handle, jint channels) {
    return lame_set_num_channels(ENCODER(handle)->flags, channels);
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nSetNumSamples(JNIEnv *env, jclass cls, jlong handle, jint samples) {
    return lame_set_num_samples(ENCODER(handle)->flags, (unsigned long) samples);
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nSetMode(JNIEnv *env, jclass cls, jlong handle, jint mode) {
    return lame_set_mode(ENCODER(handle)->flags, (MPEG_mode) mode);
}

JNIEXPORT jint JNICALL Java_com_bradebex_lame4android_mp3Builder_nSetQuality(JNIEnv *env, jclass cls, jlong handle, jint quality) {
    return lame_set_quality(ENCODER(handle)->flags, quality);
}
