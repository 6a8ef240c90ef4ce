#!/usr/bin/env python3
"""Writes <out>/values/public.xml pinning each resource the res folders define to the id that the
committed R.java gives it, so that aapt's table matches R.java.
Usage: pins.py R.java OUT RES [RES ...]"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "string-array": "array", "attr": "attr"}
for res in res_dirs:
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        path = os.path.join(res, folder)
        for name in sorted(os.listdir(path)):
            file = os.path.join(path, name)
            if kind == "values":
                for el in ET.parse(file).getroot().iter():
                    tag, nm = el.tag, el.get("name")
                    if tag == "item" and el.get("type"):
                        defined.add((el.get("type"), nm))
                    elif tag in VALUE_TAGS:
                        defined.add((VALUE_TAGS[tag], nm))
                continue
            defined.add((kind, name.split(".")[0]))
            if name.endswith(".xml"):
                for m in re.finditer(r'"@\+id/(\w+)"', open(file, encoding="utf-8").read()):
                    defined.add(("id", m.group(1)))

os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
    for kind, name in sorted(defined):
        if (kind, name) in ids:
            if kind == "id":
                f.write('  <item type="id" name="%s"/>\n' % name)
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name)]))
    f.write("</resources>\n")
