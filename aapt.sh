#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that the dependency plugin copied,
# puts their classes on the class path (the app's into target/classes, the tests' into
# target/test-classes), and runs Debian's aapt over the app's res/ and the AARs' res/ to make
# R.java (target/generated-sources/r) and the resource package (target/resources.ap_).
set -e
cd "$(dirname "$0")"
out=$1
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar"
res=()
pkgs=()
for aar in $(cd "$out/aars/all" && find . -name '*.aar' | sort); do
	dir="$out/aar/$(echo "$aar" | sed 's|^\./||; s|/|_|g')"
	rm -rf "$dir"
	unzip -q -o "$out/aars/all/$aar" -d "$dir"
	if [ -f "$out/aars/main/$aar" ]; then
		dest="$out/classes"
		[ -d "$dir/res" ] && res+=(-S "$dir/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	else
		dest="$out/test-classes"
	fi
	if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	--extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
	-J "$out/generated-sources/r" -F "$out/resources.ap_"
