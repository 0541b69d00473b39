#!/usr/bin/env python3
"""Copies res/ to the build folder and pins every resource that it defines to the id of its R field.

All R classes of the sources share one id space. For each resource defined in res/ whose type and
name stand in an R class, values/public.xml gets <public type name id>; an id that only a layout
declares with @+id/ also gets an <item type="id"/>, as aapt wants for a pinned id.
Usage: res_ids.py <res dir> <out dir>
"""
import os, re, shutil, sys
from xml.etree import ElementTree as ET

SRC_ROOTS = ['src/main/java', 'stubs']


def strip_comments(s):
    return re.sub(r'//[^\n]*', '', re.sub(r'/\*.*?\*/', '', s, flags=re.S))


def r_ids():
    ids = {}
    for root in SRC_ROOTS:
        for dp, _, fs in os.walk(root):
            if 'R.java' not in fs:
                continue
            s = strip_comments(open(os.path.join(dp, 'R.java'), encoding='utf-8').read())
            if not re.search(r'public\s+final\s+class\s+R\b', s):
                continue
            for m in re.finditer(r'public\s+static\s+final\s+class\s+(\w+)\s*\{', s):
                t, i, depth, j = m.group(1), m.end(), 1, m.end()
                while depth:
                    depth += {'{': 1, '}': -1}.get(s[j], 0)
                    j += 1
                for a in re.finditer(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', s[i:j - 1]):
                    if t != 'styleable':
                        ids[(t, a.group(1))] = int(a.group(2), 0)
    return ids


def defined(res):
    out, layout_ids, value_ids = set(), set(), set()
    for d in sorted(os.listdir(res)):
        t = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(res, d))):
            path = os.path.join(res, d, f)
            if f.endswith('.xml'):
                text = open(path, encoding='utf-8').read()
                layout_ids.update(re.findall(r'"@\+id/(\w+)"', text))
            if t != 'values':
                out.add((t, f.split('.')[0]))
                continue
            for e in ET.parse(path).getroot():
                name = e.get('name')
                if name is None or e.tag in ('public', 'eat-comment', 'skip'):
                    continue
                tag = {'string-array': 'array', 'integer-array': 'array', 'item': e.get('type')}.get(e.tag, e.tag)
                if tag == 'declare-styleable':
                    out.update(('attr', a.get('name')) for a in e.findall('attr') if ':' not in a.get('name'))
                    continue
                if tag == 'id':
                    value_ids.add(name)
                out.add((tag, name))
    out.update(('id', n) for n in layout_ids)
    return out, layout_ids - value_ids


def main(res, dest):
    if os.path.exists(dest):
        shutil.rmtree(dest)
    shutil.copytree(res, dest)
    ids = r_ids()
    names, layout_only_ids = defined(res)
    lines = []
    for t, n in sorted(names):
        key = (t, n.replace('.', '_'))
        if key in ids:
            if t == 'id' and n in layout_only_ids:
                lines.append('  <item type="id" name="%s"/>' % n)
            lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, n, ids[key]))
    os.makedirs(os.path.join(dest, 'values'), exist_ok=True)
    with open(os.path.join(dest, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
