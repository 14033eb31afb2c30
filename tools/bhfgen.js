// Build-time converter: turns the npm package hanzi-writer-data into the app's raw resources
// bhfXXXXYYYY.bhf, one per 256 code points of U+4E00..U+9FFF (a range the package lacks gives a
// file with no words). DispFileReader hands a file's bytes to libbhfmodule (src/main/c), which
// builds the DispWord objects from them.
//
// Format, little-endian: "BHF1", uint32 word count, then per word: uint32 code point,
// uint16 stroke count, and per stroke: uint8 radical flag, uint16 n + n outline points,
// uint16 m + m median points (start to end). A point is two int16, 1/64 unit each, in the
// 160-unit square of the mi-grid (ConstDefine.MATTS_HALF_SIZE * 2), y downward.
'use strict';
const fs = require('fs');
const path = require('path');

const SCALE = 160 / 1024;   // the data's em square is 1024 units, its baseline at y = 900
const FIXED = 64;
const dataDir = path.join(__dirname, '..', 'node_modules', 'hanzi-writer-data');
const outDir = process.argv[2];

function point(x, y) {
    return [x * SCALE, (900 - y) * SCALE];
}

// Flattens an SVG outline of M, L, Q, C and Z commands into one polygon.
function outline(d) {
    const tok = d.trim().split(/[\s,]+/);
    const pts = [];
    let i = 0, cur = [0, 0];
    const num = () => parseFloat(tok[i++]);
    const add = (p) => {
        const last = pts[pts.length - 1];
        if (!last || Math.abs(last[0] - p[0]) > 1e-3 || Math.abs(last[1] - p[1]) > 1e-3) pts.push(p);
    };
    while (i < tok.length) {
        const cmd = tok[i++];
        if (cmd === 'M' || cmd === 'L') {
            cur = [num(), num()];
            add(point(cur[0], cur[1]));
        } else if (cmd === 'Q') {
            const c = [num(), num()], e = [num(), num()];
            for (let k = 1; k <= 4; k++) {
                const t = k / 4, u = 1 - t;
                add(point(u * u * cur[0] + 2 * u * t * c[0] + t * t * e[0],
                          u * u * cur[1] + 2 * u * t * c[1] + t * t * e[1]));
            }
            cur = e;
        } else if (cmd === 'C') {
            const c1 = [num(), num()], c2 = [num(), num()], e = [num(), num()];
            for (let k = 1; k <= 6; k++) {
                const t = k / 6, u = 1 - t;
                add(point(u * u * u * cur[0] + 3 * u * u * t * c1[0] + 3 * u * t * t * c2[0] + t * t * t * e[0],
                          u * u * u * cur[1] + 3 * u * u * t * c1[1] + 3 * u * t * t * c2[1] + t * t * t * e[1]));
            }
            cur = e;
        } else if (cmd !== 'Z') {
            throw new Error('unknown path command ' + cmd);
        }
    }
    const first = pts[0], last = pts[pts.length - 1];
    if (pts.length > 1 && Math.abs(first[0] - last[0]) < 1e-3 && Math.abs(first[1] - last[1]) < 1e-3) pts.pop();
    return pts;
}

function encodeWord(code, data) {
    const parts = [];
    const head = Buffer.alloc(6);
    head.writeUInt32LE(code, 0);
    head.writeUInt16LE(data.strokes.length, 4);
    parts.push(head);
    const radicals = new Set(data.radStrokes || []);
    const points = (list) => {
        const b = Buffer.alloc(2 + list.length * 4);
        b.writeUInt16LE(list.length, 0);
        list.forEach((p, k) => {
            b.writeInt16LE(Math.round(p[0] * FIXED), 2 + k * 4);
            b.writeInt16LE(Math.round(p[1] * FIXED), 4 + k * 4);
        });
        return b;
    };
    data.strokes.forEach((d, s) => {
        parts.push(Buffer.from([radicals.has(s) ? 1 : 0]));
        parts.push(points(outline(d)));
        parts.push(points(data.medians[s].map((p) => point(p[0], p[1]))));
    });
    return Buffer.concat(parts);
}

fs.mkdirSync(outDir, { recursive: true });
for (let lower = 0x4e00; lower <= 0x9fff; lower += 256) {
    const higher = lower + 255;
    const name = 'bhf' + lower.toString(16).padStart(4, '0') + higher.toString(16).padStart(4, '0');
    const words = [];
    for (let code = lower; code <= higher; code++) {
        const file = path.join(dataDir, String.fromCharCode(code) + '.json');
        if (fs.existsSync(file)) words.push(encodeWord(code, JSON.parse(fs.readFileSync(file, 'utf8'))));
    }
    const head = Buffer.alloc(8);
    head.write('BHF1', 0, 'latin1');
    head.writeUInt32LE(words.length, 4);
    fs.writeFileSync(path.join(outDir, name + '.bhf'), Buffer.concat([head, ...words]));
}
