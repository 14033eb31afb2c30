/*
 * libbhfmodule: the native half of DispFileReader.
 *
 * Reads the raw resources bhfXXXXYYYY (format in tools/bhfgen.js) straight from the package file
 * and builds DispWord / DispItem / DispItemBlock / MPolygon through their ndk* methods. Each stroke
 * becomes one block: its outline polygon, its center line (the median resampled every
 * SLICE_STEP units) and its slices: the outline cut from each center point to either side,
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

/* A point where a ray meets the outline: on edge (edge, edge + 1). */
typedef struct { pt at; unsigned edge; } hit;

/* The outline point nearest to o along the ray o + t * dir (t > 0); returns its t, 1e9 when there is none. */
static float ray_hit(const pt *poly, unsigned n, pt o, pt dir, hit *h) {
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
    return best;
}

/* The segment from c to q crosses the outline before it reaches q. */
static int blocked(const pt *poly, unsigned n, pt c, pt q) {
    hit h;
    pt dir = {q.x - c.x, q.y - c.y};
    return ray_hit(poly, n, c, dir, &h) < 1 - 1e-4f;
}

/* A point on the outline and its position there: edge index plus the part of that edge. */
typedef struct { pt at; float pos; } cut_end;

/* The outline point nearest to c that c sees, with its position in [lo, hi]; 0 when there is none. */
static int nearest(const pt *poly, unsigned n, pt c, float lo, float hi, cut_end *out) {
    unsigned j;
    float best = 1e9f;
    for (j = (unsigned) floorf(lo); j < n && j < hi; j++) {
        pt a = poly[j], b = poly[(j + 1) % n], p;
        float ex = b.x - a.x, ey = b.y - a.y, len2 = ex * ex + ey * ey, d;
        float t = len2 > 0 ? ((c.x - a.x) * ex + (c.y - a.y) * ey) / len2 : 0;
        t = fmaxf(fmaxf(0, lo - j), fminf(fminf(1, hi - j), t));
        p.x = a.x + t * ex;
        p.y = a.y + t * ey;
        d = hypotf(p.x - c.x, p.y - c.y);
        if (d < best && !blocked(poly, n, c, p)) {
            best = d;
            out->at = p;
            out->pos = j + t;
        }
    }
    return best < 1e9f;
}

/* Appends the outline vertices strictly between positions a and b, walking forward past the end. */
static unsigned walk(const pt *poly, unsigned n, float a, float b, pt *out) {
    unsigned count = 0, k;
    if (b < a) b += n;
    for (k = (unsigned) floorf(a) + 1; k < b; k++) out[count++] = poly[k % n];
    return count;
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
 * The rays back from the first center point inside the outline and on from the last one meet the
 * outline at the stroke's two tips, which part it into two sides. Each center point is cut to the
 * nearest point it sees on either side, never behind the cut before it, so the cuts lie inside the
 * outline and follow the median. Emits, in order along the stroke: the start cap, the piece between
 * each two neighbouring cuts, and the end cap.
 */
static void add_slices(JNIEnv *env, java_ids *j, jobject block, const pt *outline, unsigned n_outline,
                       const pt *center, unsigned n_center) {
    unsigned i, k = 0, count, n = n_outline + 2, first = 0, last = n_center - 1, end_tip = 0;
    pt *poly = malloc(sizeof(pt) * n), *cuts = malloc(sizeof(pt) * n_center), *out = malloc(sizeof(pt) * (n * 2 + 8));
    cut_end *left = malloc(sizeof(cut_end) * n_center), *right = malloc(sizeof(cut_end) * n_center);
    float before_left = 0, before_right = n;
    hit start, end;

    while (first < n_center && !inside(outline, n_outline, center[first])) first++;
    while (last > first && !inside(outline, n_outline, center[last])) last--;
    if (last > first
        && ray_hit(outline, n_outline, center[first], unit(center[first].x - center[first + 1].x, center[first].y - center[first + 1].y), &start) < 1e9f
        && ray_hit(outline, n_outline, center[last], unit(center[last].x - center[last - 1].x, center[last].y - center[last - 1].y), &end) < 1e9f
        && start.edge != end.edge) {
        /* the outline again from the start tip, with the end tip put in: one side is [0, end_tip], the other [end_tip, n] */
        count = 0;
        poly[count++] = start.at;
        for (i = 1; i <= n_outline; i++) {
            poly[count++] = outline[(start.edge + i) % n_outline];
            if ((start.edge + i) % n_outline == end.edge) {
                end_tip = count;
                poly[count++] = end.at;
            }
        }
        for (i = first; i <= last; i++) {
            if (inside(poly, n, center[i]) && nearest(poly, n, center[i], before_left, end_tip, &left[k])
                && nearest(poly, n, center[i], end_tip, before_right, &right[k])) {
                before_left = left[k].pos;
                before_right = right[k].pos;
                cuts[k++] = center[i];
            }
        }
    }
    if (k == 0) {
        emit_slice(env, j, block, outline, n_outline);
    } else {
        /* start cap: from the first cut's right end around the start tip to its left end */
        count = 0;
        out[count++] = cuts[0];
        out[count++] = right[0].at;
        count += walk(poly, n, right[0].pos, left[0].pos, out + count);
        out[count++] = left[0].at;
        emit_slice(env, j, block, out, count);
        for (i = 0; i + 1 < k; i++) {
            count = 0;
            out[count++] = cuts[i];
            out[count++] = left[i].at;
            count += walk(poly, n, left[i].pos, left[i + 1].pos, out + count);
            out[count++] = left[i + 1].at;
            out[count++] = cuts[i + 1];
            out[count++] = right[i + 1].at;
            count += walk(poly, n, right[i + 1].pos, right[i].pos, out + count);
            out[count++] = right[i].at;
            emit_slice(env, j, block, out, count);
        }
        /* end cap: from the last cut's left end around the end tip to its right end */
        count = 0;
        out[count++] = cuts[k - 1];
        out[count++] = left[k - 1].at;
        count += walk(poly, n, left[k - 1].pos, right[k - 1].pos, out + count);
        out[count++] = right[k - 1].at;
        emit_slice(env, j, block, out, count);
    }
    free(poly);
    free(cuts);
    free(out);
    free(left);
    free(right);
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
