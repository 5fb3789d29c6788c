#!/usr/bin/env bash
# Resources and AAR classes for the Maven build (called by exec-maven-plugin in process-resources):
# aapt2 links src/main/res with the committed R.java's ids kept, and the support AARs' classes
# go into target/classes; androidx.test:monitor's classes go beside them for surefire only.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes
awk '/class [a-z]+ \{/ {t=$5} /int [A-Za-z0-9_]+=0x/ {sub(/.*int /,""); sub(/;.*/,""); split($0,a,"="); print "com.sellerex.mylawyer:" t "/" a[1] " = " a[2]}' \
	src/main/java/com/sellerex/mylawyer/R.java > $t/stable-ids.txt
rm -f $t/res.zip
aapt2 compile --dir src/main/res -o $t/res.zip
aapt2 link $t/res.zip -I /usr/share/android-framework-res/framework-res.apk \
	--manifest src/main/AndroidManifest.xml --stable-ids $t/stable-ids.txt -o $t/resources.ap_
for aar in $t/aars/*.aar; do
	name=$(basename "$aar" .aar)
	rm -rf "$t/aars/$name" && unzip -qo "$aar" classes.jar -d "$t/aars/$name" || continue
	case $name in
		monitor-*) cp "$t/aars/$name/classes.jar" $t/aars/monitor-classes.jar ;;
		support-*) (cd $t/classes && jar xf "../aars/$name/classes.jar") ;;
	esac
done
