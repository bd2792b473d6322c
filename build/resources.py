#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks every AAR that Maven copied to target/aars into target/aar, and puts its classes.jar
   into target/classes, since Maven never puts an AAR on the class path. Test-only AARs stay where surefire finds them.
2. Copies each AAR's res/ to target/libres and rewrites what Debian's aapt v1 refuses
   (../shared/ANDROID-BUILD.md lists each rewrite).
3. Runs aapt over src/main/res and the libraries' res/: R for the app (final ids) and for every
   library package, and target/resources.ap_ for Robolectric.
4. Writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.abspath(sys.argv[1])
TARGET = os.path.join(ROOT, 'target')
COPIED = os.path.join(TARGET, 'aars')
AARS = os.path.join(TARGET, 'aar')
LIBRES = os.path.join(TARGET, 'libres')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_ONLY = {'monitor', 'espresso-idling-resource'}


def unpack_aar(file):
    name = file[:-len('.aar')]
    dst = os.path.join(AARS, name)
    if not os.path.isdir(dst):
        with zipfile.ZipFile(os.path.join(COPIED, file)) as z:
            z.extractall(dst)
    return name


def unpack_classes(name):
    jar = os.path.join(AARS, name, 'classes.jar')
    stamp = os.path.join(AARS, name, '.unpacked')
    if not os.path.exists(jar) or os.path.exists(stamp):
        return
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith('.class') and not entry.startswith('META-INF/'):
                z.extract(entry, CLASSES)
    open(stamp, 'w').close()


def package_of(name):
    with open(os.path.join(AARS, name, 'AndroidManifest.xml'), encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def too_new(folder):
    m = re.search(r'-v(\d+)', folder)
    return m is not None and int(m.group(1)) >= 30


def collect_macros(names):
    macros = {}
    for name in names:
        values = os.path.join(AARS, name, 'res', 'values', 'values.xml')
        if os.path.exists(values):
            with open(values, encoding='utf-8') as f:
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()):
                    macros[m.group(1)] = m.group(2)
    return macros


def drop_format_in_styleables(text):
    def fix(block):
        return re.sub(r'(<attr )format="[^"]*" (name="android:[^"]+")', r'\1\2', block.group(0))
    return re.sub(r'<declare-styleable.*?</declare-styleable>', fix, text, flags=re.S)


def rewrite(text, macros, folder):
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', '', text)
    text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = drop_format_in_styleables(text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
    if folder.startswith('layout'):
        text = text.replace('"@id/', '"@+id/')
    return text


def copy_res(name, macros):
    src = os.path.join(AARS, name, 'res')
    dst = os.path.join(LIBRES, name)
    if os.path.exists(dst):
        shutil.rmtree(dst)
    for folder in os.listdir(src):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder))
        for file in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, file)
            if file.endswith('.xml'):
                with open(path, encoding='utf-8') as f:
                    text = rewrite(f.read(), macros, folder)
                with open(os.path.join(dst, folder, file), 'w', encoding='utf-8') as f:
                    f.write(text)
            else:
                shutil.copy(path, os.path.join(dst, folder, file))
    return dst


def write_r(packages):
    """Keeps the app's R (comments stripped, nested classes open to extension, with the lStar
    field that androidx.core reads) and gives every library package an R whose nested classes
    extend the app's, so that the libraries' compiled field references resolve to its ids."""
    path = os.path.join(GEN, 'com', 'brinebex', 'gardroid', 'R.java')
    with open(path, encoding='utf-8') as f:
        text = re.sub(r'/\*.*?\*/\s*', '', f.read(), flags=re.S)
    text = text.replace('public static final class', 'public static class')
    lstar = re.search(r'public static final int ColorStateListItem_lStar = (\d+);', text)
    text = text.replace(lstar.group(0), lstar.group(0) +
                        '\n        public static final int ColorStateListItem_android_lStar = %s;' % lstar.group(1))
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)
    nested = re.findall(r'public static class (\w+) \{', text)
    for package in packages:
        folder = os.path.join(GEN, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        body = ''.join('    public static final class %s extends com.brinebex.gardroid.R.%s {}\n' % (n, n)
                       for n in nested)
        with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
            f.write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))


def main():
    names = sorted(unpack_aar(f) for f in os.listdir(COPIED) if f.endswith('.aar'))
    names = [n for n in names if n not in TEST_ONLY]
    os.makedirs(CLASSES, exist_ok=True)
    for name in names:
        unpack_classes(name)
    with_res = [n for n in names if os.path.isdir(os.path.join(AARS, n, 'res'))
                and os.listdir(os.path.join(AARS, n, 'res'))]
    macros = collect_macros(with_res)
    res_dirs = [os.path.join(ROOT, 'src', 'main', 'res')]
    res_dirs += [copy_res(n, macros) for n in with_res]
    packages = sorted({package_of(n) for n in with_res})
    if os.path.exists(GEN):
        shutil.rmtree(GEN)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK, '-J', GEN, '-F', APK]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    subprocess.run(cmd, check=True)
    write_r(packages)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % APK)
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_merged_assets=%s\n' % ASSETS)
        f.write('android_custom_package=com.brinebex.gardroid\n')


if __name__ == '__main__':
    main()
