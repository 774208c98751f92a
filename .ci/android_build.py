#!/usr/bin/env python3
"""Android side of the Maven build: puts the AARs' classes on the class paths and links the resources.

Run by exec-maven-plugin in generate-sources: android_build.py <project dir> <build dir>
- every AAR that copy-dependencies put in <build>/aars/{compile,test}: classes.jar and libs/*.jar are unzipped into
  <build>/classes (test scope: <build>/test-classes), res/ is compiled with aapt2;
- src/main/res is compiled and linked last (it wins) with the manifest, the AARs' resources and src/main/assets,
  against Debian's framework-res.apk; R classes go to <build>/generated-sources/aapt, the resource APK to
  <build>/resources.ap_;
- the hand-written R classes keep their numbers through --stable-ids;
- Robolectric's com/android/tools/test_config.properties is written into <build>/test-classes.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'droid.app.hp.work'
# R classes of other packages that the app's code reads (butterknife.R.id.title, com.nokia.library.R.id.content, the gift
# icons looked up by name through droid.app.hp.caldanor.mobile.platform.cn.R)
APP_R_PACKAGES = ['butterknife', 'com.nokia.library', 'droid.app.hp.caldanor.mobile.platform.cn']
# hand-written R classes whose numbers the app's R keeps (not com/ixvodor/wewinprinter2015_api: another numbering)
PINNED_R = ['androidx/cardview/R.java', 'cn/melrora/R.java', 'component/inspur/treeview/R.java',
            'com/kh/keyboard/R.java', 'com/shizhefei/view/multitype/R.java']


def run(*cmd):
    subprocess.run(cmd, check=True)


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for name in z.namelist():
            if name.endswith('/') or name.startswith('META-INF/'):
                continue
            z.extract(name, dest)


def stable_ids(src, out):
    lines = {}
    for rel in PINNED_R:
        text = open(os.path.join(src, rel), encoding='utf-8').read()
        for cls, body in re.findall(r'static final class (\w+)\s*\{(.*?)\n\s*\}', text, re.S):
            if cls == 'styleable':
                continue
            for name, value in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
                if cls == 'style' and rel.startswith('androidx/cardview'):
                    name = name.replace('_', '.')
                lines[f'{APP_PACKAGE}:{cls}/{name}'] = '0x%08x' % int(value, 0)
    with open(out, 'w') as f:
        for key in sorted(lines):
            f.write(f'{key} = {lines[key]}\n')


def main():
    project, build = sys.argv[1], sys.argv[2]
    src = os.path.join(project, 'src/main/java')
    work = os.path.join(build, 'aapt')
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    overlays, packages = [], []
    for scope, dest in (('compile', 'classes'), ('test', 'test-classes')):
        folder = os.path.join(build, 'aars', scope)
        if not os.path.isdir(folder):
            continue
        for aar in sorted(os.listdir(folder)):
            if not aar.endswith('.aar') or (scope == 'test' and os.path.exists(os.path.join(build, 'aars/compile', aar))):
                continue
            with zipfile.ZipFile(os.path.join(folder, aar)) as z:
                names = z.namelist()
                for name in names:
                    if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                        unzip_jar(z.read(name), os.path.join(build, dest))
                if scope != 'compile':
                    continue
                manifest = z.read('AndroidManifest.xml').decode('utf-8')
                package = re.search(r'package="([^"]+)"', manifest).group(1)
                res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
                if not res:
                    continue
                unpacked = os.path.join(work, aar[:-4])
                for name in res:
                    z.extract(name, unpacked)
                flat = os.path.join(work, aar[:-4] + '.zip')
                run('aapt2', 'compile', '--dir', os.path.join(unpacked, 'res'), '-o', flat)
                overlays.append(flat)
                if 'R.txt' in names and package not in packages and package != 'androidx.cardview':
                    packages.append(package)
    app_res = os.path.join(project, 'src/main/res')
    app_flat = os.path.join(work, 'app.zip')
    run('aapt2', 'compile', '--dir', app_res, '-o', app_flat)
    ids = os.path.join(work, 'stable-ids.txt')
    stable_ids(src, ids)
    java = os.path.join(build, 'generated-sources/aapt')
    shutil.rmtree(java, ignore_errors=True)
    os.makedirs(java)
    apk = os.path.join(build, 'resources.ap_')
    manifest = os.path.join(project, 'src/main/AndroidManifest.xml')
    cmd = ['aapt2', 'link', '-o', apk, '-I', FRAMEWORK, '--manifest', manifest, '--auto-add-overlay',
           '--stable-ids', ids, '--java', java, '--no-version-vectors']
    for flat in overlays + [app_flat]:
        cmd += ['-R', flat]
    assets = os.path.join(project, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    packages += [p for p in APP_R_PACKAGES if p not in packages]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    run(*cmd)
    config = os.path.join(build, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\n')
        f.write(f'android_resource_apk={apk}\n')
        f.write(f'android_custom_package={APP_PACKAGE}\n')


if __name__ == '__main__':
    main()
