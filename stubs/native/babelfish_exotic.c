/*
 * Stand-in for the prediction engine's native library (libbabelfish_exotic), which is not to be had: it holds the
 * native methods that com.lantarex.ime.exotic.ExoticEngine calls. A dictionary is a word list, one word a line,
 * optionally "word<TAB>frequency"; the static one comes from an asset through a file descriptor, the user's and the
 * extra ones from files. Typed keys build the input; the results are the dictionary words that start with it, the
 * more frequent first, without the words that the user deleted (the sensitive lists). Built by tools/build-native.sh.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_WORD 64
#define MAX_RESULTS 16

typedef struct { jchar text[MAX_WORD]; int len; int freq; } Word;
typedef struct { Word *items; int count; int cap; } List;

static List dict_static, dict_user, dict_more, sensitive[2];
static jchar input[MAX_WORD];
static int input_len;
static Word *results[MAX_RESULTS];
static int result_count;

static jchar fold(jchar c) {
    if (c >= 'A' && c <= 'Z') return c + 32;
    if (c >= 0x410 && c <= 0x42F) return c + 32;
    if (c >= 0x400 && c <= 0x40F) return c + 80;
    return c;
}

static jchar upper(jchar c) {
    if (c >= 'a' && c <= 'z') return c - 32;
    if (c >= 0x430 && c <= 0x44F) return c - 32;
    if (c >= 0x450 && c <= 0x45F) return c - 80;
    return c;
}

static Word *find(List *list, const jchar *text, int len) {
    for (int i = 0; i < list->count; i++) {
        Word *w = &list->items[i];
        if (w->len != len) continue;
        int j = 0;
        while (j < len && fold(w->text[j]) == fold(text[j])) j++;
        if (j == len) return w;
    }
    return NULL;
}

static void add(List *list, const jchar *text, int len, int freq) {
    if (len <= 0 || len >= MAX_WORD) return;
    Word *w = find(list, text, len);
    if (w) { w->freq += freq; return; }
    if (list->count == list->cap) {
        list->cap = list->cap ? list->cap * 2 : 256;
        list->items = realloc(list->items, sizeof(Word) * list->cap);
    }
    w = &list->items[list->count++];
    memcpy(w->text, text, sizeof(jchar) * len);
    w->len = len;
    w->freq = freq;
}

/* Reads UTF-8 lines "word" or "word\tfrequency" (BMP characters). */
static int parse(List *list, const unsigned char *data, long size) {
    int before = list->count;
    long i = 0;
    while (i < size) {
        jchar word[MAX_WORD];
        int len = 0, freq = 1;
        while (i < size && data[i] != '\n' && data[i] != '\t' && data[i] != '\r') {
            unsigned int c = data[i++];
            if (c >= 0xE0 && i + 1 < size) { c = ((c & 0x0F) << 12) | ((data[i] & 0x3F) << 6) | (data[i + 1] & 0x3F); i += 2; }
            else if (c >= 0xC0 && i < size) { c = ((c & 0x1F) << 6) | (data[i] & 0x3F); i += 1; }
            if (len < MAX_WORD - 1) word[len++] = (jchar) c;
        }
        if (i < size && data[i] == '\t') {
            freq = atoi((const char *) data + i + 1);
            while (i < size && data[i] != '\n') i++;
        }
        while (i < size && (data[i] == '\n' || data[i] == '\r')) i++;
        add(list, word, len, freq > 0 ? freq : 1);
    }
    return list->count > before;
}

static int load_file(List *list, const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *data = malloc(size > 0 ? size : 1);
    long got = fread(data, 1, size, f);
    fclose(f);
    int ok = parse(list, data, got);
    free(data);
    return ok;
}

static int save_file(List *list, const char *path) {
    FILE *f = fopen(path, "wb");
    if (!f) return 0;
    for (int i = 0; i < list->count; i++) {
        Word *w = &list->items[i];
        for (int j = 0; j < w->len; j++) {
            jchar c = w->text[j];
            if (c < 0x80) fputc(c, f);
            else if (c < 0x800) { fputc(0xC0 | (c >> 6), f); fputc(0x80 | (c & 0x3F), f); }
            else { fputc(0xE0 | (c >> 12), f); fputc(0x80 | ((c >> 6) & 0x3F), f); fputc(0x80 | (c & 0x3F), f); }
        }
        fprintf(f, "\t%d\n", w->freq);
    }
    fclose(f);
    return 1;
}

static int same(Word *a, Word *b) {
    if (a->len != b->len) return 0;
    for (int j = 0; j < a->len; j++) {
        if (fold(a->text[j]) != fold(b->text[j])) return 0;
    }
    return 1;
}

static int starts_with_input(Word *w) {
    if (w->len < input_len) return 0;
    for (int j = 0; j < input_len; j++) {
        if (fold(w->text[j]) != fold(input[j])) return 0;
    }
    return 1;
}

static void consider(Word *w) {
    if (!starts_with_input(w) || find(&sensitive[0], w->text, w->len) || find(&sensitive[1], w->text, w->len)) return;
    for (int i = 0; i < result_count; i++) {
        if (same(results[i], w)) {
            if (w->freq > results[i]->freq) results[i] = w;
            return;
        }
    }
    int at = result_count < MAX_RESULTS ? result_count++ : MAX_RESULTS;
    if (at == MAX_RESULTS) {
        if (w->freq <= results[MAX_RESULTS - 1]->freq) return;
        at = MAX_RESULTS - 1;
    }
    while (at > 0 && results[at - 1]->freq < w->freq) { results[at] = results[at - 1]; at--; }
    results[at] = w;
}

static void search(void) {
    result_count = 0;
    if (input_len == 0) return;
    List *lists[] = {&dict_user, &dict_more, &dict_static};
    for (int l = 0; l < 3; l++)
        for (int i = 0; i < lists[l]->count; i++) consider(&lists[l]->items[i]);
}

static char *utf(JNIEnv *env, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_lantarex_ime_exotic_ExoticEngine_##name

FN(jstring, nativeGetEngineVersion)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "word-list stand-in 1"); }

FN(jboolean, nativeLoadStaticFSTFd)(JNIEnv *env, jclass c, jint fd, jlong offset, jlong length) {
    unsigned char *data = malloc(length > 0 ? length : 1);
    long got = pread(fd, data, length, offset);
    int ok = got > 0 && parse(&dict_static, data, got);
    free(data);
    return ok;
}

FN(jboolean, nativeLoadDynamicFST)(JNIEnv *env, jclass c, jstring path) {
    char *p = utf(env, path); int ok = load_file(&dict_user, p); free(p); return ok;
}

FN(jboolean, nativeSaveDynamicFST)(JNIEnv *env, jclass c, jstring path) {
    char *p = utf(env, path); int ok = save_file(&dict_user, p); free(p); return ok;
}

FN(jboolean, nativeLoadMoreFST)(JNIEnv *env, jclass c, jstring path) {
    char *p = utf(env, path); int ok = load_file(&dict_more, p); free(p); return ok;
}

FN(jboolean, nativeLoadSensitiveFST)(JNIEnv *env, jclass c, jstring path, jint code) {
    sensitive[code & 1].count = 0;
    char *p = utf(env, path); int ok = load_file(&sensitive[code & 1], p); free(p); return ok;
}

FN(jboolean, nativeSaveSensitiveFST)(JNIEnv *env, jclass c, jstring path, jint code) {
    char *p = utf(env, path); int ok = save_file(&sensitive[code & 1], p); free(p); return ok;
}

/* The result at position code goes on sensitive list output_code; it is offered no more. */
FN(jint, nativeAddSensitiveWord)(JNIEnv *env, jclass c, jint code, jint output_code) {
    if (code < 0 || code >= result_count) return 0;
    add(&sensitive[output_code & 1], results[code]->text, results[code]->len, 1);
    search();
    return 1;
}

/* One key a call: its character, then the neighbouring keys it may have been meant as (only the first is taken);
 * a backspace takes the last character off, and an empty key looks the input up again. */
FN(jint, nativeProcessKey)(JNIEnv *env, jclass c, jcharArray key, jshortArray accuracy, jint type) {
    jsize n = (*env)->GetArrayLength(env, key);
    if (n > 0) {
        jchar first;
        (*env)->GetCharArrayRegion(env, key, 0, 1, &first);
        if (first == '\b') { if (input_len > 0) input_len--; }
        else if (input_len < MAX_WORD - 1) input[input_len++] = first;
    }
    search();
    return result_count;
}

/* A result keeps the case of the typed letters it starts with. */
FN(jstring, nativeGetNthResult)(JNIEnv *env, jclass c, jint n) {
    if (n < 0 || n >= result_count) return NULL;
    jchar text[MAX_WORD];
    Word *w = results[n];
    memcpy(text, w->text, sizeof(jchar) * w->len);
    for (int i = 0; i < input_len && i < w->len; i++) {
        if (upper(input[i]) == input[i] && fold(input[i]) != input[i]) text[i] = upper(text[i]);
    }
    return (*env)->NewString(env, text, w->len);
}

FN(void, nativeAddHistory)(JNIEnv *env, jclass c, jcharArray word) {}

FN(void, nativeReset)(JNIEnv *env, jclass c) { input_len = 0; result_count = 0; }

FN(void, nativeReleaseResources)(JNIEnv *env, jclass c) {
    dict_static.count = dict_user.count = dict_more.count = sensitive[0].count = sensitive[1].count = 0;
    input_len = 0;
    result_count = 0;
}
