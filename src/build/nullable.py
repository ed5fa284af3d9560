"""Marks the @Nullable returns of the named classes in the compile-time android.jar with
androidx.annotation.Nullable, which Kotlin enforces, as the SDK's android.jar does for them; the
build treats the other android.annotation ones as platform types (see pom.xml)."""
import sys, zipfile, shutil

jar, classes = sys.argv[1], {c + '.class' for c in sys.argv[2:]}
old = b'\x01\x00\x1dLandroid/annotation/Nullable;'
new = b'\x01\x00\x1eLandroidx/annotation/Nullable;'
tmp = jar + '.tmp'
with zipfile.ZipFile(jar) as src, zipfile.ZipFile(tmp, 'w', zipfile.ZIP_DEFLATED) as dst:
    for item in src.infolist():
        data = src.read(item.filename)
        if item.filename in classes:
            data = data.replace(old, new)
        dst.writestr(item, data)
shutil.move(tmp, jar)
