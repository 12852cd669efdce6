#!/usr/bin/env python3
"""Gives the app's resources the type ids of src/main/java's R.java (color 1, drawable 2, ...).

Debian's aapt always makes "attr" the app's first type, so res/values/public.xml pins every
resource one type id higher than R.java. This moves that empty attr type to the end and every other
app type, and every app reference in resources.arsc and the compiled XML, one id down.

Usage: shift-res-types.py RESOURCES.ap_
"""
import struct
import sys
import zipfile

APP = 0x7f
REFERENCE_TYPES = (0x01, 0x02, 0x07)  # reference, attribute, dynamic reference


def shift_ref(buf, pos):
    """Moves the app resource id stored at pos one type down."""
    ref, = struct.unpack_from('<I', buf, pos)
    if ref >> 24 == APP:
        struct.pack_into('<I', buf, pos, ref - 0x10000)


def shift_value(buf, pos):
    """Shifts a Res_value (size, res0, dataType, data) at pos when it refers to an app resource."""
    if buf[pos + 3] in REFERENCE_TYPES:
        shift_ref(buf, pos + 4)


def chunks(buf, start, end):
    while start < end:
        kind, header, size = struct.unpack_from('<HHI', buf, start)
        yield start, kind, header, size
        start += size


def fix_type(buf, at, header):
    count, entries_start = struct.unpack_from('<II', buf, at + 12)
    for i in range(count):
        offset, = struct.unpack_from('<I', buf, at + header + 4 * i)
        if offset == 0xFFFFFFFF:
            continue
        entry = at + entries_start + offset
        size, flags = struct.unpack_from('<HH', buf, entry)
        if flags & 0x0001:  # a bag: parent, count, then (name, value) pairs
            shift_ref(buf, entry + 8)
            n, = struct.unpack_from('<I', buf, entry + 12)
            for j in range(n):
                shift_ref(buf, entry + size + 12 * j)
                shift_value(buf, entry + size + 12 * j + 4)
        else:
            shift_value(buf, entry + size)


def fix_arsc(buf):
    for pkg, kind, header, size in chunks(buf, 12, len(buf)):
        if kind != 0x0200:
            continue
        type_strings, = struct.unpack_from('<I', buf, pkg + 268)
        pool = pkg + type_strings
        count, = struct.unpack_from('<I', buf, pool + 8)
        offsets = pool + struct.unpack_from('<H', buf, pool + 2)[0]
        names = [buf[offsets + 4 * i: offsets + 4 * i + 4] for i in range(count)]
        buf[offsets: offsets + 4 * count] = b''.join(names[1:] + names[:1])
        for at, kind, header, size in chunks(buf, pkg + header, pkg + size):
            if kind in (0x0201, 0x0202):  # type, type spec
                buf[at + 8] = count if buf[at + 8] == 1 else buf[at + 8] - 1
                if kind == 0x0201:
                    fix_type(buf, at, header)


def fix_xml(buf):
    _, header, size = struct.unpack_from('<HHI', buf, 0)
    for at, kind, node_header, node_size in chunks(buf, header, size):
        if kind == 0x0102:  # start element
            ext = at + node_header
            start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(attr_count):
                shift_value(buf, ext + start + i * attr_size + 12)
        elif kind == 0x0104:  # CDATA
            shift_value(buf, at + node_header + 4)


def main(path):
    with zipfile.ZipFile(path) as zin:
        items = [(info, bytearray(zin.read(info))) for info in zin.infolist()]
    for info, buf in items:
        if info.filename == 'resources.arsc':
            fix_arsc(buf)
        elif info.filename.endswith('.xml') and buf[:2] == b'\x03\x00':
            fix_xml(buf)
    with zipfile.ZipFile(path, 'w') as zout:
        for info, buf in items:
            zout.writestr(info, bytes(buf))


if __name__ == '__main__':
    main(sys.argv[1])
