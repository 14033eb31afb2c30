/*
 * libbhfmodule: the native half of DispFileReader.
 *
 * Reads the raw resources bhfXXXXYYYY (format in tools/bhfgen.js) straight from the package file
 * and builds DispWord / DispItem / DispItemBlock / MPolygon through their ndk* methods. Each stroke
 * becomes one block: its outline polygon, its center line (the median resampled every
 * SLICE_STEP units) and its slices: the outline cut across the center line at each center point,
 * so that each slice lies inside the outline and the slices follow the median from the stroke's
 * start to its end.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define FIXED 64.0f
#define SLICE_STEP 4.0f
#define WORD_SIZE 160.0f
#define ARROW_LENGTH 6.0f
#define ARROW_ANGLE 0.45f

typedef struct { float x, y; } pt;

typedef struct {
    const uint8_t *p, *end;
} reader;

static int rd_u8(reader *r, unsigned *v) {
    if (r->p + 1 > r->end) return 0;
    *v = r->p[0];
    r->p += 1;
    return 1;
}

static int rd_u16(reader *r, unsigned *v) {
    if (r->p + 2 > r->end) return 0;
    *v = r->p[0] | (r->p[1] << 8);
    r->p += 2;
    return 1;
}

static int rd_u32(reader *r, uint32_t *v) {
    if (r->p + 4 > r->end) return 0;
    *v = (uint32_t) r->p[0] | ((uint32_t) r->p[1] << 8) | ((uint32_t) r->p[2] << 16) | ((uint32_t) r->p[3] << 24);
    r->p += 4;
    return 1;
}

/* Reads a point list; returns a malloc'd array (caller frees) or NULL at the end of data. */
static pt *rd_points(reader *r, unsigned *n) {
    unsigned i;
    pt *list;
    if (!rd_u16(r, n) || r->p + (size_t) *n * 4 > r->end) return NULL;
    list = malloc(sizeof(pt) * (*n + 1));
    for (i = 0; i < *n; i++) {
        int16_t x = (int16_t) (r->p[0] | (r->p[1] << 8));
        int16_t y = (int16_t) (r->p[2] | (r->p[3] << 8));
        list[i].x = x / FIXED;
        list[i].y = y / FIXED;
        r->p += 4;
    }
    return list;
}

/* ---- geometry ---- */

static pt unit(float x, float y) {
    float len = sqrtf(x * x + y * y);
    pt u = {1, 0};
    if (len > 1e-6f) {
        u.x = x / len;
        u.y = y / len;
    }
    return u;
}

/* Resamples the median every SLICE_STEP units; always at least its two ends. */
static pt *resample(const pt *m, unsigned n, unsigned *out_n) {
    float total = 0, next = SLICE_STEP, walked = 0;
    unsigned i, count = 0, cap;
    pt *out;
    for (i = 1; i < n; i++) total += hypotf(m[i].x - m[i - 1].x, m[i].y - m[i - 1].y);
    cap = (unsigned) (total / SLICE_STEP) + 3;
    out = malloc(sizeof(pt) * cap);
    out[count++] = m[0];
    for (i = 1; i < n; i++) {
        float len = hypotf(m[i].x - m[i - 1].x, m[i].y - m[i - 1].y);
        while (len > 0 && next <= walked + len && total - next > SLICE_STEP / 2 && count < cap - 1) {
            float t = (next - walked) / len;
            out[count].x = m[i - 1].x + t * (m[i].x - m[i - 1].x);
            out[count].y = m[i - 1].y + t * (m[i].y - m[i - 1].y);
            count++;
            next += SLICE_STEP;
        }
        walked += len;
    }
    out[count++] = n > 1 ? m[n - 1] : m[0];
    *out_n = count;
    return out;
}

/* Even-odd test: is p inside the polygon? */
static int inside(const pt *poly, unsigned n, pt p) {
    unsigned i, j;
    int in = 0;
    for (i = 0, j = n - 1; i < n; j = i++) {
        if ((poly[i].y > p.y) != (poly[j].y > p.y)
            && p.x < poly[i].x + (p.y - poly[i].y) * (poly[j].x - poly[i].x) / (poly[j].y - poly[i].y))
            in = !in;
    }
    return in;
}

/* A point where a cross-section meets the outline: on edge (edge, edge + 1). */
typedef struct { pt at; unsigned edge; } hit;

/* The outline point nearest to o along the ray o + t * dir (t > 0); 0 when there is none. */
static int ray_hit(const pt *poly, unsigned n, pt o, pt dir, hit *h) {
    unsigned i;
    float best = 1e9f;
    for (i = 0; i < n; i++) {
        pt a = poly[i], b = poly[(i + 1) % n];
        float ex = b.x - a.x, ey = b.y - a.y;
        float den = dir.x * ey - dir.y * ex;
        float t, u;
        if (fabsf(den) < 1e-9f) continue;
        t = ((a.x - o.x) * ey - (a.y - o.y) * ex) / den;
        u = ((a.x - o.x) * dir.y - (a.y - o.y) * dir.x) / den;
        if (t > 1e-6f && t < best && u >= 0 && u <= 1) {
            best = t;
            h->at.x = a.x + u * ex;
            h->at.y = a.y + u * ey;
            h->edge = i;
        }
    }
    return best < 1e9f;
}

/* Appends the outline vertices met walking from hit a to hit b (forward or backward). */
static unsigned walk(const pt *poly, unsigned n, hit a, hit b, int forward, pt *out) {
    unsigned count = 0, j;
    if (a.edge == b.edge) return 0;
    if (forward) {
        for (j = (a.edge + 1) % n; j != (b.edge + 1) % n; j = (j + 1) % n) out[count++] = poly[j];
    } else {
        for (j = a.edge; j != b.edge; j = (j + n - 1) % n) out[count++] = poly[j];
    }
    return count;
}

/* Walking forward from a reaches b sooner than walking backward. */
static int forward_shorter(unsigned n, hit a, hit b) {
    return (b.edge + n - a.edge) % n <= (a.edge + n - b.edge) % n;
}

/* ---- Java objects ---- */

typedef struct {
    jclass word, item, block, polygon;
    jmethodID word_init, item_init, block_init, polygon_init;
    jmethodID set_box, add_item, add_block, add_block_point, add_center_point, add_slice, add_point;
    jfieldID code, stroke_part;
} java_ids;

static int load_ids(JNIEnv *env, java_ids *j) {
    j->word = (*env)->FindClass(env, "com/lee/hanzibishun/DispWord");
    j->item = (*env)->FindClass(env, "com/lee/hanzibishun/DispItem");
    j->block = (*env)->FindClass(env, "com/lee/hanzibishun/DispItemBlock");
    j->polygon = (*env)->FindClass(env, "com/lee/hanzibishun/MPolygon");
    if (!j->word || !j->item || !j->block || !j->polygon) return 0;
    j->word_init = (*env)->GetMethodID(env, j->word, "<init>", "()V");
    j->item_init = (*env)->GetMethodID(env, j->item, "<init>", "()V");
    j->block_init = (*env)->GetMethodID(env, j->block, "<init>", "()V");
    j->polygon_init = (*env)->GetMethodID(env, j->polygon, "<init>", "()V");
    j->set_box = (*env)->GetMethodID(env, j->word, "ndkSetBoundingBox", "(FFFF)V");
    j->add_item = (*env)->GetMethodID(env, j->word, "ndkAddItem", "(Lcom/lee/hanzibishun/DispItem;)V");
    j->add_block = (*env)->GetMethodID(env, j->item, "ndkAddItemBlock", "(Lcom/lee/hanzibishun/DispItemBlock;)V");
    j->add_block_point = (*env)->GetMethodID(env, j->block, "ndkAddBlockPolygonPoint", "(FF)V");
    j->add_center_point = (*env)->GetMethodID(env, j->block, "ndkAddCenterLinePoint", "(FF)V");
    j->add_slice = (*env)->GetMethodID(env, j->block, "ndkAddSlicePolygon", "(Lcom/lee/hanzibishun/MPolygon;)V");
    j->add_point = (*env)->GetMethodID(env, j->polygon, "ndkAddPoint", "(FF)V");
    j->code = (*env)->GetFieldID(env, j->word, "m_code", "I");
    j->stroke_part = (*env)->GetFieldID(env, j->item, "m_is_stroke_part", "I");
    return !(*env)->ExceptionCheck(env);
}

static void emit_slice(JNIEnv *env, java_ids *j, jobject block, const pt *points, unsigned count) {
    unsigned i;
    jobject poly;
    if (count < 3) return;
    poly = (*env)->NewObject(env, j->polygon, j->polygon_init);
    for (i = 0; i < count; i++)
        (*env)->CallVoidMethod(env, poly, j->add_point, points[i].x, points[i].y);
    (*env)->CallVoidMethod(env, block, j->add_slice, poly);
    (*env)->DeleteLocalRef(env, poly);
}

/*
 * Cuts the outline across the center line at each center point (the perpendicular from that point
 * to the outline on either side), then emits, in order along the stroke: the start cap, the piece
 * between each two neighbouring cuts, and the end cap. Every vertex of a slice is an outline vertex
 * or a cut's end on the outline.
 */
static void add_slices(JNIEnv *env, java_ids *j, jobject block, const pt *outline, unsigned n_outline,
                       const pt *center, unsigned n_center) {
    unsigned i, k = 0, count, n = n_outline;
    hit *left = malloc(sizeof(hit) * n_center), *right = malloc(sizeof(hit) * n_center);
    pt *out = malloc(sizeof(pt) * (n_outline * 2 + 8));
    int ahead = 1;

    for (i = 0; i < n_center; i++) {
        unsigned a = i > 0 ? i - 1 : 0, b = i + 1 < n_center ? i + 1 : i;
        pt d = unit(center[b].x - center[a].x, center[b].y - center[a].y), nl = {-d.y, d.x}, nr = {d.y, -d.x};
        if (inside(outline, n, center[i]) && ray_hit(outline, n, center[i], nl, &left[k])
            && ray_hit(outline, n, center[i], nr, &right[k]))
            k++;
    }
    if (k == 0) {
        emit_slice(env, j, block, outline, n);
    } else {
        if (k > 1) ahead = forward_shorter(n, left[0], left[1]);
        /* start cap: from the first cut's left end around the stroke's start to its right end */
        count = 0;
        out[count++] = left[0].at;
        count += walk(outline, n, left[0], right[0], !ahead, out + count);
        out[count++] = right[0].at;
        emit_slice(env, j, block, out, count);
        for (i = 0; i + 1 < k; i++) {
            count = 0;
            out[count++] = left[i].at;
            count += walk(outline, n, left[i], left[i + 1], forward_shorter(n, left[i], left[i + 1]), out + count);
            out[count++] = left[i + 1].at;
            out[count++] = right[i + 1].at;
            count += walk(outline, n, right[i + 1], right[i], forward_shorter(n, right[i + 1], right[i]), out + count);
            out[count++] = right[i].at;
            emit_slice(env, j, block, out, count);
        }
        /* end cap: from the last cut's left end around the stroke's end to its right end */
        if (k > 1) ahead = forward_shorter(n, left[k - 2], left[k - 1]);
        count = 0;
        out[count++] = left[k - 1].at;
        count += walk(outline, n, left[k - 1], right[k - 1], ahead, out + count);
        out[count++] = right[k - 1].at;
        emit_slice(env, j, block, out, count);
    }
    free(left);
    free(right);
    free(out);
}

/* Builds the DispWord at the reader's position (just after its code point). */
static jobject build_word(JNIEnv *env, java_ids *j, reader *r, uint32_t code) {
    unsigned strokes, s, i;
    jobject word = (*env)->NewObject(env, j->word, j->word_init);
    (*env)->SetIntField(env, word, j->code, (jint) code);
    (*env)->CallVoidMethod(env, word, j->set_box, 0.0f, 0.0f, WORD_SIZE, WORD_SIZE);
    if (!rd_u16(r, &strokes)) return NULL;
    for (s = 0; s < strokes; s++) {
        unsigned radical, n_outline, n_median, n_center;
        pt *outline, *median, *center;
        jobject item, block;
        if (!rd_u8(r, &radical) || !(outline = rd_points(r, &n_outline))) return NULL;
        if (!(median = rd_points(r, &n_median)) || n_median == 0) {
            free(outline);
            free(median);
            return NULL;
        }
        center = resample(median, n_median, &n_center);
        item = (*env)->NewObject(env, j->item, j->item_init);
        (*env)->SetIntField(env, item, j->stroke_part, (jint) radical);
        block = (*env)->NewObject(env, j->block, j->block_init);
        for (i = 0; i < n_outline; i++)
            (*env)->CallVoidMethod(env, block, j->add_block_point, outline[i].x, outline[i].y);
        for (i = 0; i < n_center; i++)
            (*env)->CallVoidMethod(env, block, j->add_center_point, center[i].x, center[i].y);
        if (n_outline >= 3) add_slices(env, j, block, outline, n_outline, center, n_center);
        (*env)->CallVoidMethod(env, item, j->add_block, block);
        (*env)->CallVoidMethod(env, word, j->add_item, item);
        (*env)->DeleteLocalRef(env, block);
        (*env)->DeleteLocalRef(env, item);
        free(outline);
        free(median);
        free(center);
    }
    return word;
}

/* Skips the word at the reader's position (just after its code point). */
static int skip_word(reader *r) {
    unsigned strokes, s, flag, n;
    if (!rd_u16(r, &strokes)) return 0;
    for (s = 0; s < strokes; s++) {
        if (!rd_u8(r, &flag)) return 0;
        if (!rd_u16(r, &n) || r->p + (size_t) n * 4 > r->end) return 0;
        r->p += (size_t) n * 4;
        if (!rd_u16(r, &n) || r->p + (size_t) n * 4 > r->end) return 0;
        r->p += (size_t) n * 4;
    }
    return 1;
}

/* Android keeps the descriptor in "descriptor", the JVM in "fd". */
static int fd_of(JNIEnv *env, jobject fdobj) {
    jclass cls = (*env)->GetObjectClass(env, fdobj);
    jfieldID field = (*env)->GetFieldID(env, cls, "descriptor", "I");
    if (!field) {
        (*env)->ExceptionClear(env);
        field = (*env)->GetFieldID(env, cls, "fd", "I");
        if (!field) return -1;
    }
    return (*env)->GetIntField(env, fdobj, field);
}

/* Reads the resource's bytes; returns a malloc'd buffer or NULL. */
static uint8_t *read_resource(JNIEnv *env, jobject fdobj, jlong offset, jlong length) {
    int fd = fd_of(env, fdobj);
    uint8_t *buf;
    jlong done = 0;
    if (fd < 0 || length < 8) return NULL;
    buf = malloc((size_t) length);
    while (done < length) {
        ssize_t got = pread(fd, buf + done, (size_t) (length - done), (off_t) (offset + done));
        if (got <= 0) {
            free(buf);
            return NULL;
        }
        done += got;
    }
    if (memcmp(buf, "BHF1", 4) != 0) {
        free(buf);
        return NULL;
    }
    return buf;
}

JNIEXPORT jobject JNICALL
Java_com_lee_hanzibishun_DispFileReader_nativeFindWord(JNIEnv *env, jobject thiz, jchar wk, jobject fdobj,
                                                        jlong offset, jlong length) {
    java_ids j;
    uint32_t count, code, w;
    jobject ret = NULL;
    reader r;
    uint8_t *buf = read_resource(env, fdobj, offset, length);
    if (!buf) return NULL;
    r.p = buf + 4;
    r.end = buf + length;
    if (load_ids(env, &j) && rd_u32(&r, &count)) {
        for (w = 0; w < count && rd_u32(&r, &code); w++) {
            if (code == wk) {
                ret = build_word(env, &j, &r, code);
                break;
            }
            if (!skip_word(&r)) break;
        }
    }
    free(buf);
    return ret;
}

JNIEXPORT jobject JNICALL
Java_com_lee_hanzibishun_DispFileReader_nativeReadAllWithFileName(JNIEnv *env, jobject thiz, jobject fdobj,
                                                                   jlong offset, jlong length) {
    java_ids j;
    uint32_t count, code, w;
    reader r;
    jclass list_class = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, list_class, (*env)->GetMethodID(env, list_class, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
    uint8_t *buf = read_resource(env, fdobj, offset, length);
    if (!buf) return list;
    r.p = buf + 4;
    r.end = buf + length;
    if (load_ids(env, &j) && rd_u32(&r, &count)) {
        for (w = 0; w < count && rd_u32(&r, &code); w++) {
            jobject word = build_word(env, &j, &r, code);
            if (!word) break;
            (*env)->CallBooleanMethod(env, list, add, word);
            (*env)->DeleteLocalRef(env, word);
        }
    }
    free(buf);
    return list;
}

/*
 * src is {x0, y0, x1, y1}, the last direction of a center line ending at (x1, y1). Returns the
 * two arrow-head lines {tip, back1, tip, back2}: both start at the line's end and point back
 * ARROW_ANGLE to either side.
 */
JNIEXPORT jfloatArray JNICALL
Java_com_lee_hanzibishun_DispFileReader_ndkCalcArrowTwoLines(JNIEnv *env, jobject thiz, jfloatArray src) {
    jfloat in[4] = {0, 0, 0, 0}, out[8];
    jfloatArray ret = (*env)->NewFloatArray(env, 8);
    pt u;
    float c = cosf(ARROW_ANGLE), s = sinf(ARROW_ANGLE);
    (*env)->GetFloatArrayRegion(env, src, 0, 4, in);
    u = unit(in[2] - in[0], in[3] - in[1]);
    out[0] = out[4] = in[2];
    out[1] = out[5] = in[3];
    out[2] = in[2] - ARROW_LENGTH * (u.x * c - u.y * s);
    out[3] = in[3] - ARROW_LENGTH * (u.x * s + u.y * c);
    out[6] = in[2] - ARROW_LENGTH * (u.x * c + u.y * s);
    out[7] = in[3] - ARROW_LENGTH * (-u.x * s + u.y * c);
    (*env)->SetFloatArrayRegion(env, ret, 0, 8, out);
    return ret;
}
