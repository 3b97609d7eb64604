#!/usr/bin/env python3
"""Build step: puts the classes of the AAR dependencies on the class path, pins every resource
that src/main/res defines to the number main/R.java gives it (a generated values/public.xml),
and packages the resources with Debian's aapt into target/app.ap_ for Robolectric."""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.environ.get("RES_OUT") or (sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target"))
RES = os.path.join(ROOT, "src/main/res")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
ASSETS = os.path.join(ROOT, "src/main/assets")
R_JAVA = os.path.join(ROOT, "src/main/java/com/velviria/soft/happy/main/R.java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "string-array": "array", "array": "array", "integer-array": "array",
               "integer": "integer", "bool": "bool", "attr": "attr", "drawable": "drawable"}


def unpack_aars():
    classes = os.path.join(TARGET, "classes")
    aars = os.path.join(TARGET, "aars")
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            if "classes.jar" not in aar.namelist():
                continue
            jar = os.path.join(TARGET, "aar-jars", name[:-4] + ".jar")
            os.makedirs(os.path.dirname(jar), exist_ok=True)
            with open(jar, "wb") as out:
                out.write(aar.read("classes.jar"))
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes, [n for n in z.namelist() if n.endswith(".class")])


def r_numbers():
    numbers, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
        if m and kind != "styleable":
            numbers[(kind, m.group(1))] = int(m.group(2))
    return numbers


def defined(res):
    found, ids = set(), set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if kind == "values":
                for el in ET.parse(path).getroot():
                    t = el.get("type") if el.tag == "item" else VALUE_TYPES.get(el.tag)
                    if t and el.get("name"):
                        found.add((t, el.get("name")))
            else:
                found.add((kind, f.split(".")[0]))
                if f.endswith(".xml"):
                    ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()))
    return found, ids


def main():
    if not os.environ.get("RES_OUT"):
        unpack_aars()
    res = os.path.join(TARGET, "res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(RES, res)
    numbers = r_numbers()
    found, ids = defined(res)
    ids = {i for i in ids if ("id", i) in numbers} | {n for t, n in found if t == "id"}
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    with open(os.path.join(res, "values", "zz_ids.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for i in sorted(ids - {n for t, n in found if t == "id"}):
            out.write('  <item type="id" name="%s"/>\n' % i)
        out.write("</resources>\n")
    with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for kind, name in sorted(found | {("id", i) for i in ids}):
            if (kind, name) in numbers:
                out.write('  <public type="%s" name="%s" id="0x%08x"/>\n'
                          % (kind, name, numbers[(kind, name)]))
        out.write("</resources>\n")
    subprocess.check_call(["aapt", "package", "-f", "-M", MANIFEST, "-S", res, "-A", ASSETS,
                           "-I", FRAMEWORK, "-F", os.path.join(TARGET, "app.ap_")])


if __name__ == "__main__":
    sys.exit(main())
