#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unzips each AAR named in target/aars.txt: its classes.jar and libs/*.jar into target/classes
   (androidx.test ones into target/test-classes), its res/ into target/aar-res/<n> with the
   rewrites Debian's aapt v1 (API 29 framework) needs.
2. Runs aapt once over the app's res and every AAR's res: R.java for the app and for each library
   package, and target/resources.ap_ (with the app's assets) for Robolectric.
3. Writes kotlinx.android.synthetic sources for each layout named by a synthetic import.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import io, os, re, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.jy.satellite.weather"
MAIN = os.path.join(ROOT, "src", "main")


def extract_jar(data, dest):
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            if (n.endswith(".class") and not n.startswith("META-INF/")) or n.endswith(".kotlin_module"):
                z.extract(n, dest)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)", out))


def rewrite_values(text, known):
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r"<dimen(\s+name=\"[^\"]*\")>(-?[\d.]+%)</dimen>",
                  r'<item type="dimen"\1 format="fraction">\2</item>', text)

    def styleable(m):
        body, seen = m.group(2), set()

        def attr(a):
            tag = a.group(0)
            name = re.search(r'name="([^"]+)"', tag).group(1)
            if not name.startswith("android:"):
                return tag
            if name in seen:
                return ""
            seen.add(name)
            short = name[len("android:"):]
            if short not in known:
                return '<attr name="android_%s" format="float|integer|boolean|string|reference|color|dimension"/>' % short
            return re.sub(r'\s+format="[^"]*"', "", tag)
        body = re.sub(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', attr, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    text = re.sub(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", styleable, text, flags=re.S)

    def item(m):
        short = m.group(1)
        return "" if short not in known else m.group(0)
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*>.*?</item>', item, text, flags=re.S)
    text = re.sub(r'<item\s+name="android:(\w+)"[^>]*/>', item, text)
    return text


def drop_unknown_attrs(text, known):
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else "", text)


def aar_resources(aars, known):
    res_dirs, packages, macros = [], [], {}
    for path in aars:
        with zipfile.ZipFile(path) as z:
            for n in z.namelist():
                if n.startswith("res/values") and n.endswith(".xml"):
                    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode("utf-8")):
                        macros[name] = value
    for i, path in enumerate(aars):
        test_only = "/androidx/test/" in path
        with zipfile.ZipFile(path) as z:
            names = z.namelist()
            dest_classes = os.path.join(T, "test-classes" if test_only else "classes")
            for n in names:
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    extract_jar(z.read(n), dest_classes)
            if test_only:
                continue
            manifest = z.read("AndroidManifest.xml").decode("utf-8") if "AndroidManifest.xml" in names else ""
            pkg = re.search(r'package="([^"]+)"', manifest)
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if not res:
                continue
            out = os.path.join(T, "aar-res", str(i))
            for n in res:
                folder = n.split("/")[1]
                v = re.search(r"-v(\d+)$", folder)
                if v and int(v.group(1)) >= 30:
                    continue
                data = z.read(n)
                if n.endswith(".xml"):
                    text = data.decode("utf-8")
                    text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                    if folder.startswith("values"):
                        text = rewrite_values(text, known)
                    else:
                        text = drop_unknown_attrs(text, known)
                        if folder.startswith("layout"):
                            text = re.sub(r'"@id/', '"@+id/', text)
                    data = text.encode("utf-8")
                target = os.path.join(out, n[len("res/"):])
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, "wb") as f:
                    f.write(data)
            res_dirs.append(out)
            if pkg and pkg.group(1) not in packages and pkg.group(1) != APP_PACKAGE:
                packages.append(pkg.group(1))
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    gen = os.path.join(T, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(MAIN, "AndroidManifest.xml"), "-S", os.path.join(MAIN, "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(MAIN, "assets")):
        cmd += ["-A", os.path.join(MAIN, "assets")]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages),
            "-F", os.path.join(T, "resources.ap_")]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)


VIEW_PACKAGES = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
                 "TextureView": "android.view", "WebView": "android.webkit"}


def layout_views(name, seen=None):
    path = os.path.join(MAIN, "res", "layout", name + ".xml")
    if not os.path.exists(path):
        return {}
    text = open(path, encoding="utf-8").read()
    views = {}
    for m in re.finditer(r"<([\w.]+)\b([^>]*)>", text):
        tag, attrs = m.group(1), m.group(2)
        vid = re.search(r'android:id="@\+?id/(\w+)"', attrs)
        if tag == "include":
            inc = re.search(r'layout="@layout/(\w+)"', attrs)
            if inc:
                inner = layout_views(inc.group(1))
                views.update(inner)
                if vid:
                    views[vid.group(1)] = "android.view.View"
            continue
        if not vid or tag in ("merge", "fragment", "requestFocus"):
            continue
        if tag == "view":
            tag = re.search(r'class="([\w.$]+)"', attrs).group(1)
        cls = tag if "." in tag else VIEW_PACKAGES.get(tag, "android.widget") + "." + tag
        views.setdefault(vid.group(1), cls)
    return views


def synthetic():
    layouts = set()
    for root in (os.path.join(MAIN, "java"),):
        for d, _, files in os.walk(root):
            for f in files:
                if f.endswith(".kt"):
                    layouts.update(re.findall(r"import kotlinx\.android\.synthetic\.main\.(\w+)\.\*",
                                              open(os.path.join(d, f), encoding="utf-8").read()))
    out_root = os.path.join(T, "generated-sources", "synthetic", "kotlinx", "android", "synthetic", "main")
    for layout in sorted(layouts):
        lines = ["@file:Suppress(\"UNCHECKED_CAST\", \"NOTHING_TO_INLINE\")",
                 "package kotlinx.android.synthetic.main.%s" % layout, "",
                 "import %s.R" % APP_PACKAGE, ""]
        for vid, cls in sorted(layout_views(layout).items()):
            for receiver, call in (("android.app.Activity", "findViewById<%s>(R.id.%s)"),
                                   ("android.app.Dialog", "findViewById<%s>(R.id.%s)"),
                                   ("android.view.View", "findViewById<%s>(R.id.%s)"),
                                   ("androidx.fragment.app.Fragment", "view!!.findViewById<%s>(R.id.%s)")):
                lines.append("inline val %s.%s: %s get() = %s!!" % (receiver, vid, cls, call % (cls, vid)))
        d = os.path.join(out_root, layout)
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "Views.kt"), "w", encoding="utf-8") as f:
            f.write("\n".join(lines) + "\n")


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(MAIN, "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def newest(*roots):
    times = [os.path.getmtime(os.path.join(d, f)) for r in roots if os.path.exists(r)
             for d, _, files in (os.walk(r) if os.path.isdir(r) else [(os.path.dirname(r), 0, [os.path.basename(r)])])
             for f in files]
    return max(times or [0])


def main():
    aars = [p for p in open(os.path.join(T, "aars.txt")).read().strip().split(os.pathsep) if p]
    apk = os.path.join(T, "resources.ap_")
    # An unchanged tree since the last run keeps its unzipped AARs, R and resources apk.
    if not os.path.exists(apk) or newest(os.path.join(MAIN, "res"), os.path.join(MAIN, "assets"),
                                         os.path.join(MAIN, "AndroidManifest.xml"),
                                         os.path.join(T, "aars.txt")) > os.path.getmtime(apk):
        res_dirs, packages = aar_resources(aars, framework_attrs())
        run_aapt(res_dirs, packages)
    synthetic()
    test_config()


if __name__ == "__main__":
    main()
