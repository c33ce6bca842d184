/*
 * Stands in for the native meeting client (libmeeting_client_shared.so), which is not available:
 * a plain library that exports the Java_* functions of the JNI classes the build holds. The
 * streaming client (JniStreamingClient, the listener side of a live episode's session) works: it
 * joins the session at the room's listener URI and hands the Java side what the server sends (see
 * there). Nothing else is created (the other create/bind calls return 0 or NULL, so those Java sides
 * stay idle), every other call does nothing and returns 0, false or NULL. Natives are found by their
 * exported names; there is no RegisterNatives. Generated from ../shared/native-methods.tsv for the
 * copies that are built.
 */

#define _POSIX_C_SOURCE 200809L

#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <unistd.h>

#define UNUSED(x) (void)(x)

/* com.telvovia.meetingclient.jni.JniNetworkInspectorController (001_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniNetworkInspectorController_jniTestTcpConnection(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jboolean a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniNetworkInspectorController_jniTestBandwidth(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniNetworkInspectorController_jniTestVoIPServices(JNIEnv *env, jobject thiz, jlong a0, jstring a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

/* com.telvovia.meetingclient.jni.JniSoftPhoneClient (001_com) */
JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniCreate(JNIEnv *env, jclass clazz, jobject a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDestroy(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniInitialize(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDispatchStateUpdate(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDispatchRefUpdate(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniConnect(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDisconnect(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniReconnect(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniRequestCall(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniStartCall(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jint a2, jstring a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniAcceptCall(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniEndCall(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDetachCall(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniUpgradeCallToMeeting(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jstring a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniMarkCallAsReviewed(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniMarkCallsAsReviewed(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniMarkVoicemailAsReviewed(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniMarkVoicemailsAsReviewed(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDeleteCall(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDeleteCalls(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDeleteVoicemail(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDeleteVoicemails(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDeleteRecording(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDeleteRecordings(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniCreateChat(JNIEnv *env, jclass clazz, jlong a0, jstring a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniRequestChat(JNIEnv *env, jclass clazz, jlong a0, jstring a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniRequestMessages(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniSendMessage(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniSetActiveChat(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDeleteChat(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniDeleteChatMessage(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniSoftPhoneClient_jniLookupPhoneNumber(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jstring a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
    return 0;
}

/* com.telvovia.meetingclient.jni.JniStreamingClient (001_com)
 *
 * The listener side of a live session, as the real client does it on a good connection: jniStart
 * connects to the room's listener URI (JniStreamingParams.getUrl, plain http://host[:port]/path) with
 * the room's JWT, and once the server accepts, reports jniOnStarted; each line that the server then
 * sends (a session notification, JSON) goes to jniOnMessageReceived; when the server ends the
 * connection, jniOnStopped. No media: the Java side loads the stream itself from what the
 * notifications name. */
typedef struct {
    JavaVM *vm;
    jobject client;                 /* global reference to the JniStreamingClient */
    jmethodID on_started, on_message, on_stopped;
    pthread_mutex_t lock;
    pthread_t thread;
    int has_thread;
    int fd;                         /* the listener connection, -1 when none */
    int stopping;
    char *url, *sid, *jwt;
} streaming_client;

static char *dup_string(JNIEnv *env, jobject params, const char *getter) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, params), getter, "()Ljava/lang/String;");
    jstring value = (jstring)(*env)->CallObjectMethod(env, params, m);
    const char *chars;
    char *copy;
    if (value == NULL) return strdup("");
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    (*env)->DeleteLocalRef(env, value);
    return copy;
}

/* Connects to http://host[:port]/path and sends the GET; returns the socket or -1. */
static int listener_connect(streaming_client *c) {
    char host[256], port[16] = "80", request[4096];
    const char *p = c->url, *path;
    size_t n;
    struct addrinfo hints, *res = NULL, *ai;
    int fd = -1;
    if (strncmp(p, "http://", 7) != 0) return -1;
    p += 7;
    path = strchr(p, '/');
    if (path == NULL) path = p + strlen(p);
    n = strcspn(p, ":/");
    if (n == 0 || n >= sizeof(host)) return -1;
    memcpy(host, p, n);
    host[n] = '\0';
    if (p[n] == ':') {
        size_t pn = (size_t)(path - (p + n + 1));
        if (pn == 0 || pn >= sizeof(port)) return -1;
        memcpy(port, p + n + 1, pn);
        port[pn] = '\0';
    }
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    for (ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(res);
    if (fd < 0) return -1;
    /* HTTP/1.0: the server streams the notifications and closes the connection at the end */
    n = (size_t)snprintf(request, sizeof(request), "GET %s HTTP/1.0\r\nHost: %s:%s\r\nAuthorization: Bearer %s\r\nX-Live-SID: %s\r\n\r\n",
                         *path ? path : "/", host, port, c->jwt, c->sid);
    if (n >= sizeof(request) || send(fd, request, n, 0) != (ssize_t)n) {
        close(fd);
        return -1;
    }
    return fd;
}

/* Reads one line (without CR/LF) into line; returns its length, or -1 at the end of the stream. */
static int read_line(int fd, char *buf, size_t *len, char *line, size_t size) {
    for (;;) {
        char *nl = memchr(buf, '\n', *len);
        if (nl != NULL) {
            size_t n = (size_t)(nl - buf), keep = n < size ? n : size - 1;
            memcpy(line, buf, keep);
            if (keep > 0 && line[keep - 1] == '\r') keep--;
            line[keep] = '\0';
            *len -= n + 1;
            memmove(buf, nl + 1, *len);
            return (int)keep;
        }
        if (*len == 4096) *len = 0;   /* an over-long line is dropped */
        {
            ssize_t got = recv(fd, buf + *len, 4096 - *len, 0);
            if (got <= 0) return -1;
            *len += (size_t)got;
        }
    }
}

static void *listener_run(void *arg) {
    streaming_client *c = (streaming_client *)arg;
    JNIEnv *env = NULL;
    char buf[4096], line[4096];
    size_t len = 0;
    int fd, status = 0, ended_by_stop;
    if ((*c->vm)->AttachCurrentThread(c->vm, (void **)&env, NULL) != JNI_OK) return NULL;
    fd = listener_connect(c);
    pthread_mutex_lock(&c->lock);
    if (c->stopping && fd >= 0) { close(fd); fd = -1; }
    c->fd = fd;
    pthread_mutex_unlock(&c->lock);
    if (fd >= 0 && read_line(fd, buf, &len, line, sizeof(line)) >= 0) {
        sscanf(line, "HTTP/%*s %d", &status);
        while (read_line(fd, buf, &len, line, sizeof(line)) > 0) {}   /* the response headers */
    }
    if (status == 200) {
        jstring sid = (*env)->NewStringUTF(env, c->sid), url = (*env)->NewStringUTF(env, c->url);
        (*env)->CallVoidMethod(env, c->client, c->on_started, sid, url);
        (*env)->DeleteLocalRef(env, sid);
        (*env)->DeleteLocalRef(env, url);
        for (;;) {
            int n = read_line(fd, buf, &len, line, sizeof(line));
            jstring message;
            if (n < 0) break;
            if (n == 0) continue;
            message = (*env)->NewStringUTF(env, line);
            (*env)->CallVoidMethod(env, c->client, c->on_message, message);
            (*env)->DeleteLocalRef(env, message);
        }
    }
    pthread_mutex_lock(&c->lock);
    if (c->fd >= 0) close(c->fd);
    c->fd = -1;
    ended_by_stop = c->stopping;
    pthread_mutex_unlock(&c->lock);
    if (!ended_by_stop) (*env)->CallVoidMethod(env, c->client, c->on_stopped);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*c->vm)->DetachCurrentThread(c->vm);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniStreamingClient_jniCreate(JNIEnv *env, jclass clazz, jobject a0, jobject a1) {
    streaming_client *c = (streaming_client *)calloc(1, sizeof(streaming_client));
    jclass type = (*env)->GetObjectClass(env, a0);
    UNUSED(clazz); UNUSED(a1);
    if (c == NULL || (*env)->GetJavaVM(env, &c->vm) != JNI_OK) { free(c); return 0; }
    c->on_started = (*env)->GetMethodID(env, type, "jniOnStarted", "(Ljava/lang/String;Ljava/lang/String;)V");
    c->on_message = (*env)->GetMethodID(env, type, "jniOnMessageReceived", "(Ljava/lang/String;)V");
    c->on_stopped = (*env)->GetMethodID(env, type, "jniOnStopped", "()V");
    if (c->on_started == NULL || c->on_message == NULL || c->on_stopped == NULL) { free(c); return 0; }
    c->client = (*env)->NewGlobalRef(env, a0);
    c->fd = -1;
    pthread_mutex_init(&c->lock, NULL);
    return (jlong)(intptr_t)c;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniStreamingClient_jniStop(JNIEnv *env, jclass clazz, jlong a0) {
    streaming_client *c = (streaming_client *)(intptr_t)a0;
    UNUSED(env); UNUSED(clazz);
    if (c == NULL) return;
    pthread_mutex_lock(&c->lock);
    c->stopping = 1;
    if (c->fd >= 0) shutdown(c->fd, SHUT_RDWR);
    pthread_mutex_unlock(&c->lock);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniStreamingClient_jniDestroy(JNIEnv *env, jclass clazz, jlong a0) {
    streaming_client *c = (streaming_client *)(intptr_t)a0;
    if (c == NULL) return;
    Java_com_telvovia_meetingclient_jni_JniStreamingClient_jniStop(env, clazz, a0);
    if (c->has_thread) pthread_join(c->thread, NULL);
    pthread_mutex_destroy(&c->lock);
    (*env)->DeleteGlobalRef(env, c->client);
    free(c->url); free(c->sid); free(c->jwt);
    free(c);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniStreamingClient_jniStart(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    streaming_client *c = (streaming_client *)(intptr_t)a0;
    UNUSED(clazz);
    if (c == NULL || c->has_thread || a1 == NULL) return;
    c->url = dup_string(env, a1, "getUrl");
    c->sid = dup_string(env, a1, "getLiveSID");
    c->jwt = dup_string(env, a1, "getJwt");
    c->has_thread = pthread_create(&c->thread, NULL, listener_run, c) == 0;
    if (!c->has_thread) (*env)->CallVoidMethod(env, c->client, c->on_stopped);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniStreamingClient_jniSendMessage(JNIEnv *env, jclass clazz, jlong a0, jstring a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

/* com.telvovia.meetingclient.jni.JniVideoEffects (001_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoEffects_jniSetVirtualBackground(JNIEnv *env, jobject thiz, jint a0, jstring a1, jstring a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

/* com.telvovia.meetingclient.jni.JniApp (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniApp_jniInitialize(JNIEnv *env, jclass clazz, jobject a0, jstring a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniApp_jniSetupLogger(JNIEnv *env, jclass clazz, jboolean a0, jstring a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniApp_jniLogMessage(JNIEnv *env, jclass clazz, jboolean a0, jstring a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

/* com.telvovia.meetingclient.jni.JniAttendeeController (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniSetIdentity(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jstring a2, jstring a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniRequestRole(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniLobbyAdmit(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniLobbyDeny(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniEnterSubConference(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniLeaveSubConference(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniSetCustomName(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jstring a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniDrop(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniQaAllowTalk(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jboolean a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniQaRequest(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jboolean a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniHold(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniUnhold(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniMute(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniUnmute(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniSelfMute(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniSelfUnmute(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniSelfPutOnHold(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniAttendeeController_jniSelfPutOffHold(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

/* com.telvovia.meetingclient.jni.JniBroadcastController (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniBroadcastController_jniStart(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jboolean a2, jstring a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniBroadcastController_jniStop(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniBroadcastController_jniPause(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniBroadcastController_jniPlay(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniBroadcastController_jniSeek(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

/* com.telvovia.meetingclient.jni.JniCameraExtension (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniCameraExtension_jniInitialize(JNIEnv *env, jobject thiz, jobject a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniCameraExtension_jniDestroy(JNIEnv *env, jobject thiz) {
    UNUSED(env); UNUSED(thiz);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniCameraExtension_jniProcessFrame(JNIEnv *env, jobject thiz, jint a0, jint a1, jint a2, jboolean a3, jbyteArray a4) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4);
}

/* com.telvovia.meetingclient.jni.JniChatController (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniChatController_jniSendPrivateMessage(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jstring a2, jint a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniChatController_jniSendBroadcastMessage(JNIEnv *env, jobject thiz, jlong a0, jint a1, jstring a2, jint a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniChatController_jniSendRoomMessage(JNIEnv *env, jobject thiz, jlong a0, jint a1, jstring a2, jint a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

/* com.telvovia.meetingclient.jni.JniMeetingClient (002_com) */
JNIEXPORT jobject JNICALL Java_com_telvovia_meetingclient_jni_JniMeetingClient_jniCreate(JNIEnv *env, jclass clazz, jobject a0, jstring a1, jstring a2, jstring a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_telvovia_meetingclient_jni_JniMeetingClient_jniBind(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniMeetingClient_jniDestroy(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniMeetingClient_jniStartMeeting(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniMeetingClient_jniStartCall(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniMeetingClient_jniStopMeeting(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniMeetingClient_jniEndMeeting(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT jboolean JNICALL Java_com_telvovia_meetingclient_jni_JniMeetingClient_jniIsVirtualBackgroundSupported(JNIEnv *env, jclass clazz) {
    UNUSED(env); UNUSED(clazz);
    return JNI_FALSE;
}

/* com.telvovia.meetingclient.jni.JniPresenceClient (002_com) */
JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniCreate(JNIEnv *env, jclass clazz, jobject a0, jint a1, jstring a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDestroy(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniInitialize(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDispatchStateUpdate(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDispatchRefUpdate(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniConnect(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDisconnect(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniReconnect(JNIEnv *env, jclass clazz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniAddAccount(JNIEnv *env, jclass clazz, jlong a0, jobject a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniUpdateConnectionParams(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jstring a2, jstring a3, jstring a4) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRefreshAccessToken(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetStatus(JNIEnv *env, jclass clazz, jlong a0, jint a1, jstring a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRequestChatById(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jboolean a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRequestChatByCompoundId(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jboolean a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRequestChats(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRequestMessages(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRequestPersona(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniCreateMessagesSearchController(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDestroyMessagesSearchController(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSearchMessages(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jint a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRequestSearchMessages(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniCreateMessagesSearchContext(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDestroyMessagesSearchContext(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRequestSearchContextMessagesBehind(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRequestSearchContextMessagesAhead(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniCreateChatWithUserRefs(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jlongArray a3, jint a4) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniCreateChatWithUserUids(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jlongArray a3, jint a4) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniLeaveChat(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRemoveChat(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetChatTitle(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetChatFavorite(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jboolean a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetChatNotificationsEnabled(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jboolean a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT jstring JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniStringifyChatMembers(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jint a3, jboolean a4) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniAddChatMembersWithUserRefs(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jlongArray a3, jboolean a4) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniAddChatMembersWithUserUids(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jlongArray a3, jboolean a4) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRemoveChatMembers(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlongArray a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT jboolean JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniIsShareChatHistoryAllowed(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniShareChatHistory(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSendMessage(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2, jstring a3, jlong a4, jstring a5, jlong a6, jlong a7, jobjectArray a8) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4); UNUSED(a5); UNUSED(a6); UNUSED(a7); UNUSED(a8);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniForwardMessage(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2, jlong a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSendAttachments(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jobjectArray a2, jboolean a3, jlong a4, jlong a5, jlong a6, jstring a7, jstring a8, jobjectArray a9) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4); UNUSED(a5); UNUSED(a6); UNUSED(a7); UNUSED(a8); UNUSED(a9);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetMessageReaction(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2, jint a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniMakeMessagePublic(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniEditMessage(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2, jstring a3, jobjectArray a4, jstring a5) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4); UNUSED(a5);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDeleteMessage(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniWipeMessage(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRemoveFailedMessage(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetMessageUserData(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jlong a2, jstring a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSendTypingEvent(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetActiveChat(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSilencePhoneCall(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniHangUpPhoneCall(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniGetDefaultAssistantId(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniGetSelectedAssistantId(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSelectAssistant(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniClearAssistantChat(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT jint JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniGetAssistantPromptCount(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniGetAssistantPromptLabel(JNIEnv *env, jclass clazz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniGetAssistantPromptPrompt(JNIEnv *env, jclass clazz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniAddAssistantPrompt(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jstring a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT jboolean JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniEditAssistantPrompt(JNIEnv *env, jclass clazz, jlong a0, jint a1, jstring a2, jstring a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDeleteAssistantPrompt(JNIEnv *env, jclass clazz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniReorderAssistantPrompt(JNIEnv *env, jclass clazz, jlong a0, jint a1, jint a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniGetVoiceMessageMode(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetVoiceMessageMode(JNIEnv *env, jclass clazz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniStartVoiceMessageRecording(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniRecordVoiceMessageRecording(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniPauseVoiceMessageRecording(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniEndVoiceMessageRecording(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniCancelVoiceMessageRecording(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniCreateVoiceMessagePlayer(JNIEnv *env, jclass clazz, jlong a0, jstring a1, jstring a2, jstring a3) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniDestroyVoiceMessagePlayer(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniVoiceMessagePlayerPlay(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniVoiceMessagePlayerPause(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniVoiceMessagePlayerSeek(JNIEnv *env, jclass clazz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT jboolean JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniVoiceMessagePlayerRequestState(JNIEnv *env, jclass clazz, jlong a0) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniPresenceClient_jniSetPersonaDefaultNumber(JNIEnv *env, jclass clazz, jlong a0, jlong a1, jstring a2) {
    UNUSED(env); UNUSED(clazz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

/* com.telvovia.meetingclient.jni.JniScreenSharingController (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniSetScreenSharingEnabled(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniUpdatePresentingSnapshot(JNIEnv *env, jobject thiz, jlong a0, jobject a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniStartPresenting(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniStopPresenting(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniPausePresenting(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniResumePresenting(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniUpdatePresentingAudioBuffer(JNIEnv *env, jobject thiz, jlong a0, jbyteArray a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniPromotePresenting(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jboolean a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniTakeBackPresenting(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniStopPromotion(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniCancelPromotion(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniRequestSnapshots(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniDirectorRequest(JNIEnv *env, jobject thiz, jlong a0, jlong a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniDirectorPromoteStatus(JNIEnv *env, jobject thiz, jlong a0, jlong a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniDirectorKeyboardData(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jint a2, jboolean a3, jboolean a4, jint a5) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4); UNUSED(a5);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniDirectorMouseData(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3); UNUSED(a4); UNUSED(a5); UNUSED(a6);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniDirectorClipboardData(JNIEnv *env, jobject thiz, jlong a0, jstring a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniDirectorCancelRemoteControl(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniActivateWhiteboardMode(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniDeactivateWhiteboardMode(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniEnableWhiteboardCollaboration(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniDisableWhiteboardCollaboration(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardSetSize(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardSetPainterMode(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardSetPenColor(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardUndo(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardRedo(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardClear(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardRemoveArrows(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardPointerDown(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardPointerUp(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniScreenSharingController_jniWhiteboardPointerMove(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

/* com.telvovia.meetingclient.jni.JniSessionController (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniProvidePassword(JNIEnv *env, jobject thiz, jlong a0, jstring a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniStartRecording(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniStopRecording(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniStartSoftPhoneRecording(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jstring a2, jstring a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniStopSoftPhoneRecording(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniReact(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniCreateRooms(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniCloseAllRooms(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniUpdateRooms(JNIEnv *env, jobject thiz, jlong a0, jintArray a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniSetRoomTimeout(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2, jboolean a3) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2); UNUSED(a3);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniDeleteTimer(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniSetQAMode(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniQaTalkNext(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniQaClearQueue(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniMuteGroup(JNIEnv *env, jobject thiz, jlong a0, jint a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniHoldGroup(JNIEnv *env, jobject thiz, jlong a0, jboolean a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniToggleLock(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniSetConferenceAttribute(JNIEnv *env, jobject thiz, jlong a0, jstring a1, jstring a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniRetainCall(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniHangupCall(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniSessionController_jniSetAppData(JNIEnv *env, jobject thiz, jlong a0, jstring a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

/* com.telvovia.meetingclient.jni.JniVideoController (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniEnableVideo(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniDisableVideo(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniEnableFeed(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniDisableFeed(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniSuspendFeed(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniEnableRenderingOveruse(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniDisableRenderingOveruse(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniSelectStreamQualities(JNIEnv *env, jobject thiz, jlong a0, jlongArray a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniResetStreamsQuality(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniEnableSelfViewStream(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniDisableSelfViewStream(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniStart(JNIEnv *env, jobject thiz, jlong a0, jboolean a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniStop(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniLockStream(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniLockStreamBySessionId(JNIEnv *env, jobject thiz, jlong a0, jint a1, jlong a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniUnlockStream(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniScrollFeed(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniStartCapture(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniStopCapture(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniSetViewLayoutFlags(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniSetActiveSpeakerView(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniSetGalleryView(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniSetSpotlightView(JNIEnv *env, jobject thiz, jlong a0, jint a1, jlongArray a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniRewindSlots(JNIEnv *env, jobject thiz, jlong a0, jint a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVideoController_jniRequestStatistics(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

/* com.telvovia.meetingclient.jni.JniVoiceController (002_com) */
JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniStart(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniStop(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniToggleMute(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniToggleHold(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniSendDtmf(JNIEnv *env, jobject thiz, jlong a0, jstring a1) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniSetNsStatus(JNIEnv *env, jobject thiz, jlong a0, jboolean a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniSetAgcStatus(JNIEnv *env, jobject thiz, jlong a0, jboolean a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniSetEcStatus(JNIEnv *env, jobject thiz, jlong a0, jboolean a1, jint a2) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0); UNUSED(a1); UNUSED(a2);
}

JNIEXPORT void JNICALL Java_com_telvovia_meetingclient_jni_JniVoiceController_jniRequestStatus(JNIEnv *env, jobject thiz, jlong a0) {
    UNUSED(env); UNUSED(thiz); UNUSED(a0);
}
