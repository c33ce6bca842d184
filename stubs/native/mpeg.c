/*
 * Stands in for the native MPEG decoder library (libmpeg.so), which is not available: a plain
 * library that exports the Java_* functions of the decoder classes the build holds. registerNatives
 * does nothing (the natives are found by their exported names), a decoder stays on the null handle
 * (nativeNull returns 0, reset finds no tracks), and every getter returns 0.
 */

#include <jni.h>

#define UNUSED(x) (void)(x)

/* com.veldevex.mpeg.util.Util (001_com) */
JNIEXPORT jlong JNICALL Java_com_veldevex_mpeg_util_Util_directAddress(JNIEnv *env, jclass clazz, jobject a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

/* com.veldevex.mpeg.decoder.DecoderBase (003_veldevex) */
JNIEXPORT void JNICALL Java_com_veldevex_mpeg_decoder_DecoderBase_registerNatives(JNIEnv *env, jclass clazz, jclass a0, jclass a1, jclass a2, jclass a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

/* com.veldevex.mpeg.decoder.MoofDecoder$Track (003_veldevex) */
JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_00024Track_id(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_00024Track_dataOffset(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_00024Track_sampleCount(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_00024Track_sampleDuration(JNIEnv *env, jclass clazz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_00024Track_sampleSize(JNIEnv *env, jclass clazz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_00024Track_decodeTime(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_00024Track_nativeNull(JNIEnv *env, jclass clazz) {
    UNUSED(env); UNUSED(clazz);
    return 0;
}

/* com.veldevex.mpeg.decoder.MoofDecoder (003_veldevex) */
JNIEXPORT void JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_release(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_reset__J(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_reset__JLjava_nio_ByteBuffer_2Ljava_lang_Class_2Ljava_lang_Class_2(JNIEnv *env, jobject thiz, jlong a0, jobject a1, jclass a2, jclass a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_trackIndexById(JNIEnv *env, jclass clazz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_veldevex_mpeg_decoder_MoofDecoder_nativeNull(JNIEnv *env, jclass clazz) {
    UNUSED(env); UNUSED(clazz);
    return 0;
}

/* com.veldevex.mpeg.decoder.MpegDecoder$Track (004_veldevex) */
JNIEXPORT jlong JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_00024Track_nativeNull(JNIEnv *env, jclass clazz) {
    UNUSED(env); UNUSED(clazz);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_00024Track_id(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_00024Track_width(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_00024Track_height(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_00024Track_sampleRate(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jshort JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_00024Track_volume(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

/* com.veldevex.mpeg.decoder.MpegDecoder (004_veldevex) */
JNIEXPORT void JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_reset__J(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_reset__JLjava_nio_ByteBuffer_2Ljava_lang_Class_2Ljava_lang_Class_2(JNIEnv *env, jobject thiz, jlong a0, jobject a1, jclass a2, jclass a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_release(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT jlong JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_nativeNull(JNIEnv *env, jclass clazz) {
    UNUSED(env); UNUSED(clazz);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_veldevex_mpeg_decoder_MpegDecoder_timeScale(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}
