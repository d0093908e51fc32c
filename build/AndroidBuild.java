// Build helper, run by Maven with the JDK's single-file source launcher (java build/AndroidBuild.java CMD ...).
//   classes  merges classes.jar and libs/*.jar of every AAR in a folder into one class folder;
//   sources  copies src/main/java less the paths and Ant patterns of not-built.txt into the folder that is compiled;
//   aapt     compiles the app's resources with the AARs' res (Debian's aapt v1) into the resource apk that
//            Robolectric loads, and writes R for the app, the extra packages and every AAR package.
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Turns a command word and "--key value" pairs into work on folders. main fills the shared opts
 * map once, and every step reads its paths from it. classes and sources only copy files. aapt
 * hashes its inputs and stops when the stamp in the work folder still matches. Otherwise it clears
 * work and gen, builds a small package of missing framework resources (androidExt), unpacks and
 * rewrites the AARs' res, runs aapt once, and derives each AAR package's R from the R.txt that run
 * writes. The stamp is written last, so a failed run is redone next time.
 */
public class AndroidBuild {
    static Map<String, String> opts = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Options start after the command word and come in pairs with the leading "--" dropped, so
        // "sources --src a --list b --out c" gives src=a, list=b, out=c. An odd last argument
        // without a value is ignored, and a repeated key keeps its last value.
        for (int i = 1; i + 1 < args.length; i += 2) opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        switch (args[0]) {
            case "classes" -> classes(Path.of(opts.get("aar-dir")), Path.of(opts.get("out")));
            case "sources" -> {
                // classes of files that left the build must not satisfy references any more
                if (opts.containsKey("classes")) deleteTree(Path.of(opts.get("classes")));
                sources(Path.of(opts.get("src")), Path.of(opts.get("list")), Path.of(opts.get("out")));
            }
            case "aapt" -> aapt();
            default -> throw new IllegalArgumentException(args[0]);
        }
    }

    // ---- classes ----
    static void classes(Path aarDir, Path out) throws IOException {
        // The output folder exists even when there are no AARs, so later steps can point at it
        // without checking.
        Files.createDirectories(out);
        if (!Files.isDirectory(aarDir)) return;
        // AARs are taken in name order. A class path found in two jars ends up with the copy from
        // the jar read last, because each copy replaces the file already there.
        for (Path aar : sorted(aarDir, ".aar")) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only the AAR's own classes.jar and the jars bundled under libs/ are unpacked
                    // here; res, manifests and other entries are left for the aapt step.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjarClasses(zip.getInputStream(e), out);
                    }
                }
            }
        }
    }

    static void unjarClasses(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Folders come from each file's parent instead. The manifest and the jar signature
            // files describe a single jar, so they are not carried into the merged folder.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path p = out.resolve(n);
            Files.createDirectories(p.getParent());
            // Reading a ZipInputStream stops at the end of the current entry, so this copies
            // exactly one file per loop pass.
            Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static List<Path> sorted(Path dir, String suffix) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            // Filtering the whole path string by suffix, then sorting in natural Path order, gives
            // the same list on every run, whatever order the file system lists in.
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    // ---- sources ----
    static void sources(Path src, Path list, Path out) throws IOException {
        List<Pattern> excluded = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            // Anything after a # is a comment, and blank lines are skipped, so each remaining line
            // is one path or pattern.
            String p = line.replaceFirst("#.*", "").trim();
            if (!p.isEmpty()) excluded.add(antPattern(p));
        }
        // The output is rebuilt from scratch, so a file that was built before and is now on the
        // list does not linger there.
        deleteTree(out);
        int copied = 0, left = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Paths are compared with forward slashes on every platform, matching how the
                // list's patterns are written.
                String rel = src.relativize(f).toString().replace('\\', '/');
                // A pattern must match the whole relative path, not just a part of it.
                if (excluded.stream().anyMatch(p -> p.matcher(rel).matches())) { left++; continue; }
                Path t = out.resolve(rel);
                Files.createDirectories(t.getParent());
                // COPY_ATTRIBUTES keeps the source's modification time on the copy.
                Files.copy(f, t, StandardCopyOption.COPY_ATTRIBUTES);
                copied++;
            }
        }
        System.out.println("[sources] " + copied + " files built, " + left + " on the not-built list");
    }

    static Pattern antPattern(String p) {
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            // The index is moved past the extra characters here, because the loop's own i++ skips
            // only one.
            if (p.startsWith("**/", i)) { r.append("(.*/)?"); i += 2; }
            else if (p.startsWith("**", i)) { r.append(".*"); i++; }
            else if (c == '*') r.append("[^/]*");
            else if (c == '?') r.append("[^/]");
            else r.append(Pattern.quote(String.valueOf(c)));
        }
        if (p.endsWith("/")) r.append(".*");
        return Pattern.compile(r.toString());
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // In reverse path order every file or folder comes before the folder holding it, so
            // each folder is already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    // ---- aapt ----
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Order matters here. androidExt needs the fresh work folder, the macro map must be complete
     * before any AAR file is rewritten, and AAR R classes can only be valued after aapt has
     * written work/R.txt.
     */
    static void aapt() throws Exception {
        Path work = Path.of(opts.get("work")), gen = Path.of(opts.get("gen")), apk = Path.of(opts.get("apk"));
        Path manifest = Path.of(opts.get("manifest")), res = Path.of(opts.get("res")), assets = Path.of(opts.get("assets"));
        Path aarDir = Path.of(opts.get("aar-dir")), androidJar = Path.of(opts.get("android-jar"));
        List<Path> aars = Files.isDirectory(aarDir) ? sorted(aarDir, ".aar") : List.of();
        // The hash covers the option values and every file under the manifest, res, assets, the
        // AAR folder and the path given as self; changing any of them forces a full rebuild.
        String stamp = stamp(List.of(manifest, res, assets, aarDir, Path.of(opts.get("self"))), String.join(" ", opts.values()));
        Path stampFile = work.resolve("aapt.stamp");
        // Both the apk and a matching stamp are needed, so a deleted apk is rebuilt even when the
        // inputs are unchanged.
        if (Files.exists(apk) && Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)) {
            System.out.println("[aapt] up to date");
            return;
        }
        // Clearing work also deletes the old stamp, and clearing gen removes R files of AARs that
        // are no longer present.
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(work);
        Files.createDirectories(gen);
        Path ext = androidExt(androidJar, work.resolve("android-ext"));

        // AAR res, rewritten where aapt v1 can't read it as shipped
        Map<String, String> macros = new HashMap<>();
        Map<String, Path> aarRes = new LinkedHashMap<>();
        Map<String, String> aarPackage = new LinkedHashMap<>();
        Map<String, String> aarRtxt = new LinkedHashMap<>();
        for (Path aar : aars) {
            // The file name without .aar names the AAR's folder under work/aar-res and keys the
            // three maps below.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = work.resolve("aar-res").resolve(name);
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.startsWith("res/")) {
                        Path t = dir.resolve(n);
                        Files.createDirectories(t.getParent());
                        // The folder was just emptied, so no copy collides with an older file.
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, t); }
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        // Only the first package attribute counts. An AAR without one gets no R
                        // class.
                        if (pm.find()) aarPackage.put(name, pm.group(1));
                    } else if (n.equals("R.txt")) {
                        aarRtxt.put(name, new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
            // Only AARs that ship res add a -S folder to the aapt command.
            if (hasRes) aarRes.put(name, dir.resolve("res"));
        }
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        // The first pass only collects macro definitions from values folders of all AARs into one
        // map, where a later AAR's definition of a name replaces an earlier one. It returns the
        // text unchanged, so nothing is written.
        for (Path r : aarRes.values()) forEachXml(r, (f, text) -> {
            if (f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = macro.matcher(text);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
            return text;
        });
        // The second pass can then resolve a macro used in one AAR but defined in another,
        // whatever order the files are visited in.
        for (Path r : aarRes.values()) forEachXml(r, (f, text) -> rewriteAarXml(f, text, macros));

        // With --auto-add-overlay the AAR folders after the app's res can add resources of their
        // own, not only override existing ones. Where a resource is defined twice, aapt lets the
        // first -S folder win, so the app's res comes first.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", res.toString()));
        for (Path r : aarRes.values()) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-I", FRAMEWORK_RES, "-I", ext.toString(), "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", work.toString()));
        // Packages in --extra-packages are colon-separated, and aapt writes an R for each of them
        // itself.
        String extra = opts.getOrDefault("extra-packages", "");
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
        Files.createDirectories(apk.getParent());
        // show is true, so aapt's messages about the app are printed even on success, minus the
        // lines run treats as noise.
        run(cmd, true);

        // R of every AAR package: its R.txt's symbols, valued from the app's final table
        Path rtxt = work.resolve("R.txt");
        // Keys are "type name": the line "int attr colorAccent 0x7f040001" is stored under "attr
        // colorAccent". Styleable arrays keep their whole "{ ... }" remainder in the fourth field.
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], line);
        }
        // The app's package and the extra packages already have an R from aapt. With manifest
        // package com.a and extras "x.y:z.w" the set is {com.a, x.y, z.w}; with no extras, split
        // drops the trailing empty piece of "com.a:".
        Set<String> done = new HashSet<>(Arrays.asList((readManifestPackage(manifest) + ":" + extra).split(":")));
        Map<String, Set<String>> symbols = new TreeMap<>();
        // Only names come from an AAR's R.txt, because its numbers are the AAR's own and writeR
        // takes the values from the app's table. AARs that share a package merge into one symbol
        // set.
        aarRtxt.forEach((name, txt) -> {
            String pkg = aarPackage.get(name);
            if (pkg == null || done.contains(pkg)) return;
            Set<String> s = symbols.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : txt.split("\n")) {
                String[] p = line.trim().split(" ", 4);
                if (p.length == 4) s.add(p[1] + " " + p[2]);
            }
        });
        // an AAR package whose R.java is in the tree (e.g. androidx.fragment) builds from the tree; its ids are pinned in public.xml
        Path src = opts.containsKey("src") ? Path.of(opts.get("src")) : null;
        for (Map.Entry<String, Set<String>> e : symbols.entrySet()) {
            // Such a package is skipped, so gen holds no second R class for it.
            if (src != null && Files.exists(src.resolve(e.getKey().replace('.', '/')).resolve("R.java"))) continue;
            writeR(gen, e.getKey(), e.getValue(), values);
        }
        // This is written only after every step succeeded. An exception above leaves no stamp, so
        // the next run starts over.
        Files.writeString(stampFile, stamp);
    }

    static String readManifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // A manifest without a package attribute gives the empty string, which matches no AAR
        // package.
        return m.find() ? m.group(1) : "";
    }

    /**
     * Writes one R class with a nested class per resource type. Both the symbol set and the type
     * map are sorted, so the file's text depends only on its input. Symbols missing from the app's
     * table are left out.
     */
    static void writeR(Path gen, String pkg, Set<String> symbols, Map<String, String> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String sym : symbols) {
            String line = values.get(sym);
            if (line == null) continue;
            String[] p = line.split(" ", 4);
            String type = sym.split(" ")[0];
            // An int[] value is rewrapped as an array initializer: "{0x1, 0x2}" loses its braces
            // to "0x1, 0x2" and becomes "{ 0x1, 0x2 }".
            String v = p[0].equals("int[]") ? "{ " + p[3].replaceAll("[{}]", "").trim() + " }" : p[3];
            types.computeIfAbsent(type, k -> new StringBuilder())
                    .append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ").append(v).append(";\n");
        }
        StringBuilder out = new StringBuilder("/* Written by build/AndroidBuild.java from the AAR's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        types.forEach((t, b) -> out.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
        out.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out);
    }

    interface XmlEdit { String apply(Path f, String text) throws IOException; }

    static void forEachXml(Path dir, XmlEdit edit) throws IOException {
        List<Path> files;
        // The file list is collected first, so the walk's stream is closed before any file is
        // rewritten.
        try (Stream<Path> s = Files.walk(dir)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String text = Files.readString(f);
            String out = edit.apply(f, text);
            // Unchanged files are not written, so they keep their modification time.
            if (!out.equals(text)) Files.writeString(f, out);
        }
    }

    /**
     * Rewrites one AAR XML file into forms aapt v1 accepts. The folder name decides which rules
     * apply, since values files declare resources and other files reference them.
     */
    static String rewriteAarXml(Path f, String text, Map<String, String> macros) {
        boolean values = f.getParent().getFileName().toString().startsWith("values");
        text = text.replaceAll("(?s)<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "");
        // A macro's value can itself name a macro, so substitution repeats for up to five rounds.
        // With a → "@macro/b" and b → "?attr/x", round one gives "@macro/b" and round two
        // "?attr/x". A name not in the map keeps its reference.
        for (int round = 0; round < 5 && text.contains("@macro/"); round++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            text = sb.toString();
        }
        if (values) {
            // Both the self-closing and the empty-body id tag become an item of type id.
            text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // A dimen whose value ends in %, such as "50%", is declared as a fraction item
            // instead.
            text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([-0-9.]+%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // android: attrs inside declare-styleable take no format or values
            text = text.replaceAll("(?s)<attr\\s+[^>]*?name=\"(android:[^\"]+)\"[^>]*?(?<!/)>.*?</attr>", "<attr name=\"$1\"/>");
            // This runs after the bodied form, whose lookbehind keeps a self-closing tag from
            // being read as an opening tag.
            text = text.replaceAll("(?s)<attr\\s+[^>]*?name=\"(android:[^\"]+)\"[^>]*?/>", "<attr name=\"$1\"/>");
        } else {
            // Outside values folders a plain id reference becomes a declaring @+id one, so ids
            // used only in layouts still get defined.
            text = text.replace("\"@id/", "\"@+id/");
        }
        return text;
    }

    // Framework resources of API 30-35 that the API-29 framework-res.apk lacks, as a package aapt can include
    static Path androidExt(Path androidJar, Path dir) throws Exception {
        Files.createDirectories(dir.resolve("res/values"));
        Set<String> known = new HashSet<>();
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK_RES).redirectErrorStream(true).start();
        // The optional ^ and the -private suffix are stripped from the type, so entries read like
        // "attr/name" and can be compared with android.jar's fields.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:\\^?([a-z]+)(?:-private)?/([^:]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find()) known.add(m.group(1) + "/" + m.group(2));
            }
        }
        // The output is drained before waiting, so aapt cannot block on a full pipe.
        p.waitFor();
        StringBuilder vals = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        Map<String, String> defaults = Map.of("color", "#ff000000", "dimen", "0dp", "string", "x", "bool", "false",
                "integer", "0", "drawable", "#00000000");
        // A null parent keeps the JDK's own classes out of the lookup. Classes are loaded without
        // initialization, and only their static int fields are read.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidJar.toUri().toURL()}, null)) {
            for (String type : List.of("attr", "color", "dimen", "string", "style", "bool", "integer", "id", "drawable")) {
                Class<?> c;
                try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
                Map<Integer, Integer> bytes = new HashMap<>();
                List<Field> fields = new ArrayList<>();
                for (Field f : c.getFields()) {
                    if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
                    fields.add(f);
                    bytes.merge((f.getInt(null) >> 16) & 0xff, 1, Integer::sum);
                }
                // Bits 16-23 of a resource id hold its type byte; the id 0x01010000 has type byte
                // 0x01. The most common byte among a class's fields is taken as the type's, and
                // fields with another byte are skipped.
                int typeByte = bytes.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
                for (Field f : fields) {
                    int id = f.getInt(null);
                    String name = f.getName().replace('_', '.');
                    // Style fields use underscores where the resource name has dots, so
                    // Theme_Material is declared as Theme.Material. Other types keep the field
                    // name as is.
                    String resName = type.equals("style") ? name : f.getName();
                    if (((id >> 16) & 0xff) != typeByte || known.contains(type + "/" + resName)) continue;
                    switch (type) {
                        case "attr" -> vals.append("  <attr name=\"").append(resName).append("\"/>\n");
                        case "style" -> vals.append("  <style name=\"").append(resName).append("\" parent=\"\"/>\n");
                        case "id" -> vals.append("  <item type=\"id\" name=\"").append(resName).append("\"/>\n");
                        default -> vals.append("  <").append(type).append(" name=\"").append(resName).append("\">")
                                .append(defaults.get(type)).append("</").append(type).append(">\n");
                    }
                    // %08x writes the id as eight hex digits.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, resName, id));
                }
            }
        }
        Files.writeString(dir.resolve("res/values/values.xml"), vals + "</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("android-ext.apk");
        // -x makes aapt assign non-application ids, which the framework ids pinned in public.xml
        // need. Its output is shown only when aapt fails.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-I", FRAMEWORK_RES, "-F", apk.toString()), false);
        return apk;
    }

    /**
     * Runs a command with stderr merged into stdout and reads all output before waiting for the
     * exit code. Noise lines are hidden unless verbose is set; other lines print when show is set
     * or the command failed.
     */
    static void run(List<String> cmd, boolean show) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> out = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) out.add(line);
        }
        int rc = p.waitFor();
        boolean verbose = opts.containsKey("verbose");
        for (String line : out) {
            boolean noise = line.contains("entry index beyond type entryCount") || line.contains("Package not found for resource")
                    || line.contains("ResourceType W") || line.startsWith("W/ResourceType");
            if (verbose || (rc != 0 || show) && !noise) System.out.println("[aapt] " + line);
        }
        // The message names only the first three words of the command, such as "aapt package -f".
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd.subList(0, 3)));
    }

    /**
     * Hashes the args text, then the path, size and modification time of every regular file under
     * each existing input, in sorted order. File contents are not read. The result is a 64-digit
     * hex SHA-256 string.
     */
    static String stamp(List<Path> inputs, String args) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(args.getBytes(StandardCharsets.UTF_8));
        for (Path in : inputs) {
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update((f + ":" + Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis() + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }
}
