/*
 * Stand-in for the transliteration dictionary's native library (liblatin2arabic), which is not to be had: it holds
 * the native methods that com.lantarex.trans.latin2arabic.Dict calls. The dictionary, read from an asset through a
 * file descriptor, is UTF-8 lines "latin<TAB>script<TAB>script...": a Latin key and the words it is written as.
 * Built by tools/build-native.sh.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct { char *key; char **results; int count; } Entry;

static Entry *entries;
static int entry_count;

static int lower_equals(const char *a, const char *b) {
    while (*a && *b) {
        char x = *a >= 'A' && *a <= 'Z' ? *a + 32 : *a;
        char y = *b >= 'A' && *b <= 'Z' ? *b + 32 : *b;
        if (x != y) return 0;
        a++;
        b++;
    }
    return *a == *b;
}

JNIEXPORT jboolean JNICALL Java_com_lantarex_trans_latin2arabic_Dict_nativeLoadFd(JNIEnv *env, jclass c, jint fd,
                                                                                  jlong offset, jlong length) {
    char *data = malloc(length + 1);
    long got = pread(fd, data, length, offset);
    if (got <= 0) {
        free(data);
        return JNI_FALSE;
    }
    data[got] = 0;
    for (char *line = strtok(data, "\r\n"); line; line = strtok(NULL, "\r\n")) {
        entries = realloc(entries, sizeof(Entry) * (entry_count + 1));
        Entry *e = &entries[entry_count++];
        e->results = NULL;
        e->count = 0;
        char *tab = strchr(line, '\t');
        e->key = strndup(line, tab ? (size_t) (tab - line) : strlen(line));
        while (tab) {
            char *start = tab + 1;
            tab = strchr(start, '\t');
            e->results = realloc(e->results, sizeof(char *) * (e->count + 1));
            e->results[e->count++] = strndup(start, tab ? (size_t) (tab - start) : strlen(start));
        }
    }
    free(data);
    return entry_count > 0;
}

JNIEXPORT jint JNICALL Java_com_lantarex_trans_latin2arabic_Dict_nativeFind(JNIEnv *env, jclass c, jstring key) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    int found = -1;
    for (int i = 0; i < entry_count && found < 0; i++) {
        if (lower_equals(entries[i].key, k)) found = i;
    }
    (*env)->ReleaseStringUTFChars(env, key, k);
    return found;
}

JNIEXPORT jint JNICALL Java_com_lantarex_trans_latin2arabic_Dict_nativeGetResultCount(JNIEnv *env, jclass c, jint index) {
    return index >= 0 && index < entry_count ? entries[index].count : -1;
}

JNIEXPORT jstring JNICALL Java_com_lantarex_trans_latin2arabic_Dict_nativeGetResult(JNIEnv *env, jclass c, jint index,
                                                                                    jint sub) {
    if (index < 0 || index >= entry_count || sub < 0 || sub >= entries[index].count) return NULL;
    return (*env)->NewStringUTF(env, entries[index].results[sub]);
}
