#!/usr/bin/env python3
"""Unzips the AARs copied by Maven, fixes their res for Debian's aapt 1, runs aapt, writes R.java and Robolectric's test_config."""
import glob, io, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
t = f'{base}/target'
pkg = 'com.cylania.strigoosetupapp'
kept = {'androidx.cardview', 'androidx.coordinatorlayout', 'androidx.recyclerview'}
stamp = f'{t}/test-classes/com/android/tools/test_config.properties'
inputs = [__file__, f'{base}/pom.xml', f'{base}/src/main/AndroidManifest.xml'] + glob.glob(f'{base}/src/main/res/**', recursive=True) + glob.glob(
    f'{base}/src/main/java/androidx/*/R.java') + glob.glob(f'{t}/aar-*/*.aar')
if os.path.exists(stamp) and max(map(os.path.getmtime, inputs)) < os.path.getmtime(stamp):
    sys.exit()


def unzip_aars(src, classes):
    out = []
    for aar in sorted(glob.glob(f'{src}/*.aar')):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for e in z.namelist():
                if e == 'classes.jar' or (e.startswith('libs/') and e.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(z.read(e))) as j:
                        j.extractall(classes, [m for m in j.namelist() if m != 'META-INF/MANIFEST.MF'])
            res = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
            z.extractall(f'{t}/aar/{name}', res + ['AndroidManifest.xml'] + [e for e in z.namelist() if e == 'R.txt'])
        d = f'{t}/aar/{name}'
        package = re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml').read()).group(1)
        has_r = os.path.exists(f'{d}/R.txt') and os.path.getsize(f'{d}/R.txt') > 0
        out.append((name, package, has_r, d))
    return out


def fix_res(d):
    files = {}
    for folder in glob.glob(f'{d}/res/*'):
        v = re.search(r'-v(\d+)$', folder)
        if v and int(v.group(1)) >= 31:
            shutil.rmtree(folder)
            continue
        for f in glob.glob(f'{folder}/*.xml'):
            files[f] = open(f, encoding='utf-8').read()
    return files


shutil.rmtree(f'{t}/aar', ignore_errors=True)
libs = unzip_aars(f'{t}/aar-main', f'{t}/classes')
unzip_aars(f'{t}/aar-test', f'{t}/test-classes')
packages = ':'.join(sorted({l[1] for l in libs if l[2] and l[1] not in kept}))
libs = [l for l in libs if os.path.isdir(f'{l[3]}/res')]
texts = {}
for l in libs:
    texts.update(fix_res(l[3]))
macros = {}
for s in texts.values():
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s))
for f, s in texts.items():
    s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
    while '@macro/' in s:
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
    s = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item name="\1" type="id"/>', s)
    s = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), s)
    s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
    s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
    if '/layout' in f:
        s = s.replace('"@id/', '"@+id/')
    if s != texts[f]:
        open(f, 'w', encoding='utf-8').write(s)

names = {n.replace('.', '_'): n for s in texts.values() for n in re.findall(r'name="([^":]+)"', s)}
public, kind = [], None
for f in sorted(glob.glob(f'{base}/src/main/java/androidx/*/R.java')):
    for c, n, v in re.findall(r'class (\w+)|int (\w+) = (0x7f\w+);', open(f).read()):
        kind = c or kind
        if n and kind != 'attr':
            public.append(f'<public type="{kind}" name="{names.get(n, n)}" id="{v}"/>')
os.makedirs(f'{t}/res-public/values', exist_ok=True)
with open(f'{t}/res-public/values/public.xml', 'w') as p:
    p.write('<resources>\n%s\n</resources>\n' % '\n'.join(sorted(set(public))))

gen = f'{t}/generated-sources/r'
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
libs.sort(key=lambda l: l[1] != 'com.google.android.material')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', f'{base}/src/main/AndroidManifest.xml',
       '-S', f'{base}/src/main/res', '-S', f'{t}/res-public'] + [a for l in libs for a in ('-S', f'{l[3]}/res')] + [
       '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen, '-F', f'{t}/resources.ap_',
       '--custom-package', pkg, '--extra-packages', packages]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode:
    sys.exit(r.stdout + r.stderr)

for f in glob.glob(f'{gen}/**/R.java', recursive=True):
    s = re.sub(r'/\*.*?\*/|//[^\n]*', '', open(f).read(), flags=re.S)
    s = re.sub(r'\n\s*\n', '\n', s)
    s = re.sub(r'(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)',
               r'\1 public static final int ColorStateListItem_android_lStar=\2;', s)
    open(f, 'w').write(s)

os.makedirs(os.path.dirname(stamp), exist_ok=True)
with open(stamp, 'w') as p:
    p.write(f'android_merged_manifest={base}/src/main/AndroidManifest.xml\n'
            f'android_resource_apk={t}/resources.ap_\nandroid_custom_package={pkg}\n')
