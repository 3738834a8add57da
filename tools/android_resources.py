#!/usr/bin/env python3
"""Android resource step of the Maven build (no Android SDK here, only Debian's aapt v1).

Usage: android_resources.py <aar dir> <build dir> <framework-res.apk>

1. unpacks every AAR that copy-dependencies put in <aar dir>; its classes.jar and libs/*.jar go
   into <build dir>/classes, where javac, kotlinc and the tests find them;
2. copies each AAR's res/ with the few rewrites that aapt v1 (API 29) needs;
3. runs aapt over src/main/res and all AAR res: R.java for the app, for nl.dravatro.audioPlayer and
   for each library package that reads its own R (androidx.recyclerview keeps its R in src/), and
   the resource apk that Robolectric loads;
4. puts the SDK 35 android:lStar attr back into the generated styleables that lost it;
5. writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

aars, build, framework = sys.argv[1:4]
res_out = os.path.join(build, "aar-res")
classes = os.path.join(build, "classes")
r_dir = os.path.join(build, "generated-sources", "r")
apk = os.path.join(build, "resources.ap_")
manifest = os.path.abspath("src/main/AndroidManifest.xml")

NEW_ATTRS = {"lStar": 0x01010647}            # SDK 35 public ids of attrs that aapt can't know
DROPPED_ATTR = r"(?:lStar|windowSplashScreen\w*|windowOptOutEdgeToEdgeEnforcement)"
OWN_R = {"androidx.recyclerview"}            # its R.java is in src/main/java


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def rewrite_values(text, macros):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2%</item>', text)
    text = re.sub(r'\s*<item name="android:%s"[^>]*>[^<]*</item>' % DROPPED_ATTR, "", text)
    text = re.sub(r'\s*<attr name="android:%s"[^>]*/>' % DROPPED_ATTR, "", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r"<attr \1", text)
    text = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r"\1", text)
    return text


def rewrite_other(text, folder, macros):
    text = re.sub(r'\s+android:%s="[^"]*"' % DROPPED_ATTR, "", text)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
    if folder.startswith("layout"):
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack():
    shutil.rmtree(res_out, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    packages, res_dirs = [], []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            for entry in aar.namelist():
                if entry == "classes.jar" or re.match(r"libs/[^/]+\.jar$", entry):
                    with zipfile.ZipFile(aar.open(entry)) as jar:
                        jar.extractall(classes, [e for e in jar.namelist() if not e.startswith("META-INF/")])
            pkg = re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode()).group(1)
            if "R.txt" in aar.namelist() and aar.read("R.txt").strip() and pkg not in OWN_R:
                packages.append(pkg)
            res = os.path.join(res_out, name[:-4])
            macros = {}
            for entry in aar.namelist():
                if re.match(r"res/values/[^/]+\.xml$", entry):
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', aar.read(entry).decode("utf-8")))
            for entry in aar.namelist():
                parts = entry.split("/")
                if parts[0] != "res" or len(parts) != 3 or not parts[2] or api_level(parts[1]) >= 30:
                    continue
                data = aar.read(entry)
                if entry.endswith(".xml"):
                    text = data.decode("utf-8")
                    text = (rewrite_values(text, macros) if parts[1].startswith("values")
                            else rewrite_other(text, parts[1], macros))
                    data = text.encode("utf-8")
                os.makedirs(os.path.join(res, parts[1]), exist_ok=True)
                with open(os.path.join(res, parts[1], parts[2]), "wb") as out:
                    out.write(data)
            if os.path.isdir(res):
                res_dirs.append(res)
    return packages, res_dirs


def readd_new_attrs(r_java, styleables):
    """Adds each dropped android attr back to the styleables that declared it, sorted, with indices."""
    text = open(r_java).read()
    for styleable, attrs in styleables.items():
        m = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % styleable, text)
        if not m:
            continue
        ids = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
        names = {int(v): n for n, v in re.findall(r"public static final int %s_(\w+)\s*=\s*(\d+);" % styleable, text)}
        entries = [(ids[i], names.get(i)) for i in range(len(ids))]
        entries += [(NEW_ATTRS[a], "android_" + a) for a in attrs]
        entries.sort()
        text = text.replace(m.group(0), "public static final int[] %s = {\n            %s\n        };" % (
            styleable, ", ".join("0x%08x" % i for i, _ in entries)))
        text = re.sub(r"\s*public static final int %s_\w+\s*=\s*\d+;" % styleable, "", text)
        fields = "".join("public static final int %s_%s=%d;\n        " % (styleable, n, i)
                         for i, (_, n) in enumerate(entries) if n)
        text = text.replace("public static final int[] %s = {" % styleable,
                            fields + "public static final int[] %s = {" % styleable, 1)
    open(r_java, "w").write(text)


def styleables_with_new_attrs(aars_dir):
    found = {}
    for name in os.listdir(aars_dir):
        if not name.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(aars_dir, name)) as aar:
            for entry in aar.namelist():
                if not re.match(r"res/values[^/]*/[^/]+\.xml$", entry):
                    continue
                text = aar.read(entry).decode("utf-8")
                for styleable, body in re.findall(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', text, re.S):
                    for attr in NEW_ATTRS:
                        if '<attr name="android:%s"' % attr in body:
                            found.setdefault(styleable, set()).add(attr)
    return found


def main():
    packages, res_dirs = unpack()
    packages.append("nl.dravatro.audioPlayer")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
           "-J", r_dir, "-F", apk, "--extra-packages", ":".join(packages), "-S", "src/main/res"]
    for res in res_dirs:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)
    new_attrs = styleables_with_new_attrs(aars)
    for root, _, files in os.walk(r_dir):
        for f in files:
            if f == "R.java":
                readd_new_attrs(os.path.join(root, f), new_attrs)
    config = os.path.join(build, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    os.makedirs(os.path.join(build, "assets"), exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_resource_apk=%s\n" % os.path.abspath(apk))
        out.write("android_merged_manifest=%s\n" % manifest)
        out.write("android_merged_assets=%s\n" % os.path.abspath(os.path.join(build, "assets")))
        out.write("android_custom_package=app.kink.nl.kink\n")


main()
