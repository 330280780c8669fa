#!/usr/bin/env python3
"""Swaps two type ids of the app package (0x7f) in a linked resource set, after aapt v1.

Why: aapt v1 insists that 'attr' is the package's first type (0x7f01, "First type is not attr!"),
but the code holds anim ids 0x7f01xxxx (an aapt2-era layout). Link with the anims pinned at
another type byte (e.g. 0x7f02xxxx, same entry numbers), then swap the two type bytes everywhere:
  - resources.arsc in the .ap_: the typeSpec/type chunk ids, the two names in the type string
    pool, every reference held in values, bag parents and bag keys;
  - every compiled XML in the .ap_: resource map and typed attribute / CDATA values;
  - the generated R.java files and R.txt (hex literals).
Entry numbers do not change, so styleable arrays keep their (id-sorted) order.

usage: swap_res_types.py TYPE_A TYPE_B RESOURCES_AP_ [R.java|R.txt|dir ...]
       e.g. swap_res_types.py 1 2 target/android/resources.ap_ target/android/R.txt target/generated-sources/r
"""
import os, re, shutil, struct, sys, tempfile, zipfile

PKG = 0x7f
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def mapper(a, b):
    def m(v):
        if (v >> 24) == PKG:
            t = (v >> 16) & 0xff
            if t == a:
                return (v & 0xff00ffff) | (b << 16)
            if t == b:
                return (v & 0xff00ffff) | (a << 16)
        return v
    return m


def fix_value(buf, off, m):
    # Res_value: size(2) res0(1) dataType(1) data(4)
    dtype = buf[off + 3]
    if dtype in REF_TYPES:
        v = struct.unpack_from('<I', buf, off + 4)[0]
        struct.pack_into('<I', buf, off + 4, m(v))


def swap_pool_strings(buf, pool_off, i, j):
    """Swaps strings i and j of a string pool in place (they must have the same encoded size)."""
    typ, hsize, size, count, style_count, flags, strings_start, styles_start = \
        struct.unpack_from('<HHIIIIII', buf, pool_off)
    utf8 = bool(flags & 0x100)
    offs = struct.unpack_from('<%dI' % count, buf, pool_off + hsize)
    base = pool_off + strings_start

    def extent(k):
        p = base + offs[k]
        if utf8:
            n = 1 + (1 if buf[p] & 0x80 else 0)        # utf16 length
            p2 = p + n
            blen = buf[p2]
            n2 = 1 + (1 if blen & 0x80 else 0)
            if blen & 0x80:
                blen = ((blen & 0x7f) << 8) | buf[p2 + 1]
            return p, (p2 + n2 + blen + 1) - p
        ln = struct.unpack_from('<H', buf, p)[0]
        n = 2
        if ln & 0x8000:
            ln = ((ln & 0x7fff) << 16) | struct.unpack_from('<H', buf, p + 2)[0]
            n = 4
        return p, n + ln * 2 + 2

    pi, li = extent(i)
    pj, lj = extent(j)
    if li != lj:
        raise SystemExit('type names differ in encoded size; cannot swap in place')
    si, sj = bytes(buf[pi:pi + li]), bytes(buf[pj:pj + lj])
    buf[pi:pi + li], buf[pj:pj + lj] = sj, si


def fix_arsc(data, a, b):
    buf = bytearray(data)
    m = mapper(a, b)
    typ, hsize, size, npkg = struct.unpack_from('<HHII', buf, 0)
    assert typ == 0x0002
    off = hsize
    while off < len(buf):
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:
            fix_package(buf, off, chsize, csize, a, b, m)
        off += csize
    return bytes(buf)


def fix_package(buf, poff, phsize, psize, a, b, m):
    pid = struct.unpack_from('<I', buf, poff + 8)[0]
    if pid != PKG:
        return
    type_strings = struct.unpack_from('<I', buf, poff + 8 + 4 + 256)[0]
    swap_pool_strings(buf, poff + type_strings, a - 1, b - 1)
    off = poff + phsize
    end = poff + psize
    blocks = []  # (type id, bytes) runs of typeSpec + its types, to put back in id order
    head = bytearray(buf[poff:poff + phsize])
    pools = []
    others = []
    while off < end:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        chunk = buf[off:off + csize]
        if ctype == 0x0001:                      # type / key string pools
            pools.append(bytes(chunk))
        elif ctype == 0x0202:                    # typeSpec
            tid = chunk[8]
            if tid in (a, b):
                chunk[8] = b if tid == a else a
            blocks.append([chunk[8], bytearray(chunk)])
        elif ctype == 0x0201:                    # type
            tid = chunk[8]
            if tid in (a, b):
                chunk[8] = b if tid == a else a
            fix_type_chunk(chunk, chsize, m)
            assert blocks and blocks[-1][0] == chunk[8]
            blocks[-1][1] += chunk
        else:
            others.append(bytes(chunk))
        off += csize
    blocks.sort(key=lambda x: x[0])
    body = b''.join(pools) + b''.join(bytes(x[1]) for x in blocks) + b''.join(others)
    assert len(head) + len(body) == psize
    buf[poff:poff + psize] = head + body


def fix_type_chunk(c, hsize, m):
    entry_count, entries_start = struct.unpack_from('<II', c, 12)
    flags = c[9]
    assert flags & 0x01 == 0, 'sparse type chunks not handled'
    offs = struct.unpack_from('<%dI' % entry_count, c, hsize)
    for eo in offs:
        if eo == 0xFFFFFFFF:
            continue
        p = entries_start + eo
        esize, eflags = struct.unpack_from('<HH', c, p)
        if eflags & 0x0001:                      # complex: map entry
            parent, count = struct.unpack_from('<II', c, p + 8)
            struct.pack_into('<I', c, p + 8, m(parent))
            q = p + esize
            for _ in range(count):
                name = struct.unpack_from('<I', c, q)[0]
                struct.pack_into('<I', c, q, m(name))
                fix_value(c, q + 4, m)
                q += 12
        else:
            fix_value(c, p + esize, m)


def fix_xml(data, a, b):
    buf = bytearray(data)
    m = mapper(a, b)
    typ, hsize, size = struct.unpack_from('<HHI', buf, 0)
    off = hsize
    while off < size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:                      # resource map
            n = (csize - chsize) // 4
            for k in range(n):
                p = off + chsize + 4 * k
                struct.pack_into('<I', buf, p, m(struct.unpack_from('<I', buf, p)[0]))
        elif ctype == 0x0102:                    # start element
            ext = off + chsize
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for k in range(acount):
                fix_value(buf, ext + astart + k * asize + 12, m)
        elif ctype == 0x0104:                    # CDATA
            fix_value(buf, off + chsize + 4, m)
        off += csize
    return bytes(buf)


def fix_ap(path, a, b):
    tmp = path + '.swap'
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = fix_arsc(data, a, b)
            elif info.filename.endswith('.xml') and data[:4] == b'\x03\x00\x08\x00':
                data = fix_xml(data, a, b)
            zout.writestr(info, data, compress_type=info.compress_type)
    os.replace(tmp, path)


def fix_text(path, a, b):
    pa, pb = '0x%02x%02x' % (PKG, a), '0x%02x%02x' % (PKG, b)
    s = open(path, encoding='utf-8').read()
    s2 = re.sub(r'0x7f(%02x|%02x)(?=[0-9a-fA-F]{4}\b)' % (a, b),
                lambda mo: '0x7f%02x' % (b if int(mo.group(1), 16) == a else a), s)
    if s2 != s:
        open(path, 'w', encoding='utf-8').write(s2)


def main():
    a, b = int(sys.argv[1], 0), int(sys.argv[2], 0)
    fix_ap(sys.argv[3], a, b)
    for p in sys.argv[4:]:
        if os.path.isdir(p):
            for d, _, fs in os.walk(p):
                for f in fs:
                    if f == 'R.java':
                        fix_text(os.path.join(d, f), a, b)
        else:
            fix_text(p, a, b)


if __name__ == '__main__':
    main()
