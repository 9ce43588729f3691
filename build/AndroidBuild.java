// Build helper run by Maven (exec-maven-plugin, generate-sources): does the Android Gradle plugin's part that
// Maven lacks. It unpacks the AAR dependencies (classes onto the class path, res/assets/manifests into a work
// folder), rewrites the few library resources that Debian's aapt v1 rejects, merges the libraries' manifest
// components into the app's manifest, runs aapt to make R and the resource table, writes a small R class per
// library package (extending the app's R), and writes Robolectric's test_config.properties.
// usage: java build/AndroidBuild.java <project dir> <android platform jar readable by aapt>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All shared state is in three static paths set at the start of main. Every helper takes its
 * inputs as arguments.
 */
public class AndroidBuild {
    /**
     * Must equal the package attribute of the app's manifest, because R.java is read back from the
     * folder that aapt builds from that package.
     */
    static final String APP_PACKAGE = "se.brinevo.launcher";
    /**
     * The namespaces are matched by URI through getAttributeNS, so any prefix in the manifests
     * works.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /**
     * base is the project folder. target is its Maven output folder. work holds the unpacked
     * library resources, merged assets and manifest, the resource table and the stamp.
     */
    static Path base, target, work;

    public static void main(String[] args) throws Exception {
        // Made absolute so the paths written into test_config.properties hold from any working
        // directory.
        base = Paths.get(args[0]).toAbsolutePath();
        Path platform = Paths.get(args[1]);
        target = base.resolve("target");
        work = target.resolve("android");
        Path mainClasses = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Files.createDirectories(mainClasses);
        Files.createDirectories(testClasses);

        // Each list is sorted, so the stamp does not depend on directory listing order. A missing
        // folder counts as no AARs.
        List<Path> mainAars = list(target.resolve("aar/main")), testAars = list(target.resolve("aar/test"));
        // The string form of both lists, e.g. "[/p/target/aar/main/a.aar]|[]"; any added, removed
        // or renamed AAR changes it.
        String stamp = mainAars + "|" + testAars;
        Path stampFile = work.resolve("aars.stamp");
        // Everything is unpacked again on a first run, when the AAR set changed, or when the
        // unpacked androidx classes are gone from target/classes.
        boolean fresh = !Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp)
                || !Files.exists(mainClasses.resolve("androidx"));
        List<Document> libManifests = new ArrayList<>();
        List<Path> libRes = new ArrayList<>();
        if (fresh) {
            // A fresh unpack starts from an empty work folder, so resources of AARs no longer
            // listed go away.
            deleteTree(work);
            Files.createDirectories(work);
        }
        // The loop runs even when nothing is fresh. Manifests are parsed again, and the res
        // folders from the earlier run are picked up again, so later steps still see every
        // library.
        for (Path aar : concat(mainAars, testAars)) {
            // Classes of test AARs go to test-classes and their assets are skipped, but their
            // resources still go to aapt.
            boolean test = testAars.contains(aar);
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = work.resolve("res").resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry man = zip.getEntry("AndroidManifest.xml");
                // Parsed for every AAR, main or test, whether or not it is unpacked this run.
                if (man != null) libManifests.add(parse(zip.getInputStream(man)));
                if (fresh) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        // Both classes.jar and jars bundled under libs/ are expanded into loose
                        // classes for Maven to compile against.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), test ? testClasses : mainClasses);
                        } else if (n.startsWith("res/")) {
                            // Stripping "res/" puts res/values/values.xml at work/res/<aar
                            // name>/values/values.xml, one folder per AAR.
                            copy(zip.getInputStream(e), res.resolve(n.substring(4)));
                        } else if (!test && n.startsWith("assets/")) {
                            // All main AARs share one assets folder. A later AAR, in sorted order,
                            // overwrites an earlier one's file at the same path.
                            copy(zip.getInputStream(e), work.resolve("assets").resolve(n.substring(7)));
                        }
                    }
                }
            }
            // Only AARs that carried resources become -S folders for aapt.
            if (Files.isDirectory(res)) libRes.add(res);
        }
        if (fresh) {
            // Rewriting runs only on files just unpacked; later runs reuse the rewritten files.
            for (Path res : libRes) fixResources(res);
            // Written last. A run that fails while unpacking leaves no stamp, because the work
            // folder was cleared, so the next run unpacks again.
            Files.writeString(stampFile, stamp);
        }

        // The merged manifest: the app's, plus the libraries' components.
        Document app = parse(Files.newInputStream(base.resolve("src/main/AndroidManifest.xml")));
        mergeManifests(app, libManifests);
        // Fills ${applicationId} across the whole app tree, including the app's own elements;
        // mergeManifests has already filled the copied library components.
        replacePlaceholders(app.getDocumentElement(), app.getDocumentElement().getAttribute("package"));
        Path merged = work.resolve("AndroidManifest.xml");
        write(app, merged);

        // aapt: R.java and the resource table.
        Path rDir = target.resolve("generated-sources/r");
        // Cleared on each run so R files of library packages that are gone do not linger.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        // -m makes package folders under -J. -F writes the resource table that Robolectric later
        // loads. --auto-add-overlay lets later -S folders add resources that the earlier ones
        // lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", merged.toString(), "-I", platform.toString(), "-J", rDir.toString(),
                "-F", work.resolve("resources.ap_").toString()));
        // The app's res comes first, and aapt gives the first -S folder precedence, so app
        // resources win over library ones of the same name.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path res : libRes) { cmd.add("-S"); cmd.add(res.toString()); }
        Path mergedAssets = work.resolve("assets");
        Files.createDirectories(mergedAssets);
        // App assets are copied over the library assets, so the app's file wins on a shared path.
        if (Files.isDirectory(assets)) copyTree(assets, mergedAssets);
        cmd.add("-A");
        cmd.add(mergedAssets.toString());
        // inheritIO shows aapt's errors in the Maven output; a non-zero exit stops the build
        // before any R class is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // R: the app's nested classes made extendable; one R per library package extending them.
        Path appR = rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // aapt writes the nested classes as final. Dropping final lets library R classes subclass
        // them, e.g. "public static final class string" becomes "public static class string".
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        // Collects the nested class names from the rewritten text, such as attr, id or string.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) nested.add(m.group(1));
        Set<String> packages = new TreeSet<>();
        // The TreeSet removes duplicate library packages and sorts them.
        for (Document d : libManifests) packages.add(d.getDocumentElement().getAttribute("package"));
        packages.remove(APP_PACKAGE);
        // A manifest without a package attribute yields an empty string, which is dropped along
        // with the app's own package.
        packages.remove("");
        for (String pkg : packages) {
            // For each library package this writes, e.g., "public static final class string
            // extends <app>.R.string {}". Static fields are inherited, so library code's
            // R.string.x resolves to the app's ids.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String n : nested) {
                sb.append("    public static final class ").append(n).append(" extends ").append(APP_PACKAGE)
                        .append(".R.").append(n).append(" {}\n");
            }
            sb.append("}\n");
            Path f = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }

        // Robolectric's config: where the resources, manifest and assets are.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Robolectric reads this from the test class path. Every path in it is absolute because
        // base was made absolute.
        Files.writeString(cfg, "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + merged + "\n"
                + "android_merged_assets=" + mergedAssets + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    // Library resources that aapt v1 rejects, rewritten to forms it reads.
    static void fixResources(Path res) throws IOException {
        // The map is shared by all files of one library folder, so a macro defined in one file is
        // substituted in any other.
        Map<String, String> macros = new HashMap<>();
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(res)) { s.filter(Files::isRegularFile).filter(f -> f.toString().endsWith(".xml")).forEach(files::add); }
        // Matches one macro with a plain-text body and its trailing whitespace, e.g. <macro
        // name="m">@color/c</macro> records m → @color/c.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            String t = Files.readString(f);
            Matcher m = macro.matcher(t);
            boolean any = false;
            while (m.find()) { macros.put(m.group(1), m.group(2).trim()); any = true; }
            // First pass: record every macro and remove the definitions. Only files that had one
            // are rewritten.
            if (any) Files.writeString(f, macro.matcher(t).replaceAll(""));
        }
        for (Path f : files) {
            // o keeps the original text so that unchanged files are not written.
            String t = Files.readString(f), o = t;
            // A reference is replaced only when a quote or '<' follows it, so replacing @macro/a
            // leaves @macro/ab alone.
            for (var e : macros.entrySet()) t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                    .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            // Both <id name="x"/> and the empty open/close form become <item type="id" name="x"/>.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // A percentage dimen becomes a fraction item, e.g. <dimen name="w">50%</dimen> becomes
            // <item type="dimen" format="fraction" name="w">50%</item>.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // Attributes from the android namespace lose their format, whether format comes before
            // or after name.
            t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
            if (t.contains("<declare-styleable")) t = dedupeStyleables(t);
            // In layout folders every @id/ reference becomes @+id/, so aapt creates the id instead
            // of failing on one that is not declared first.
            if (f.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
            if (!t.equals(o)) Files.writeString(f, t);
        }
    }

    /**
     * Within each declare-styleable block, keeps the first attr of each name and drops later ones
     * with their leading whitespace. For example, attrs a, b, a become a, b. Text outside the
     * blocks is copied as it is.
     */
    static String dedupeStyleables(String t) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>(.*?)</declare-styleable>").matcher(t);
        StringBuilder out = new StringBuilder();
        // Matches an attr that closes itself or one that has a body up to </attr>, so a repeated
        // attr is dropped together with its enum or flag children.
        Pattern attr = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"(?:[^>]*/>|[^>]*>.*?</attr>)");
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = attr.matcher(m.group());
            StringBuilder block = new StringBuilder();
            while (a.find()) a.appendReplacement(block, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(block);
            m.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Copies each library's activity, service, receiver and provider into the app's application
     * element, keyed by absolute android:name. The first element to claim a name keeps it, whether
     * it is the app's or an earlier library's.
     */
    static void mergeManifests(Document app, List<Document> libs) {
        Element appRoot = app.getDocumentElement();
        String pkg = appRoot.getAttribute("package");
        Element application = first(appRoot, "application");
        Map<String, Element> byName = new HashMap<>();
        // Keyed by each app child's android:name as written. Children without one all share the
        // empty key.
        for (Element e : children(application)) byName.put(e.getAttributeNS(ANDROID_NS, "name"), e);
        for (Document lib : libs) {
            String libPkg = lib.getDocumentElement().getAttribute("package");
            Element libApp = first(lib.getDocumentElement(), "application");
            if (libApp == null) continue;
            for (Element e : children(libApp)) {
                if (!Set.of("activity", "service", "receiver", "provider").contains(e.getTagName())) continue;
                String name = e.getAttributeNS(ANDROID_NS, "name");
                // A relative name takes the library's package, e.g. ".Foo" in package a.b becomes
                // a.b.Foo.
                if (name.startsWith(".")) name = libPkg + name;
                Element own = byName.get(name);
                // When a name is already taken, the library entry is not copied. If the tag
                // matches too, only its missing meta-data is added.
                if (own != null) {
                    if (own.getTagName().equals(e.getTagName())) uniteMetaData(app, own, e);
                    continue;
                }
                Element copy = (Element) app.importNode(e, true);
                // The name is written back in absolute form, so it does not resolve against the
                // app's package.
                copy.setAttributeNS(ANDROID_NS, "android:name", name);
                replacePlaceholders(copy, pkg);
                application.appendChild(copy);
                byName.put(name, copy);
            }
        }
        // tools:node="remove" in the app's manifest drops the library's entry (and the marker itself).
        for (Element e : new ArrayList<>(byName.values())) {
            if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) e.getParentNode().removeChild(e);
            for (Element md : descendants(e, "meta-data")) {
                if ("remove".equals(md.getAttributeNS(TOOLS_NS, "node"))) md.getParentNode().removeChild(md);
            }
        }
    }

    /**
     * Adds each library meta-data whose android:name own lacks, at any depth. An existing name
     * keeps its value, so the app's meta-data overrides the library's.
     */
    static void uniteMetaData(Document app, Element own, Element lib) {
        Set<String> have = new HashSet<>();
        for (Element md : descendants(own, "meta-data")) have.add(md.getAttributeNS(ANDROID_NS, "name"));
        for (Element md : descendants(lib, "meta-data")) {
            if (have.add(md.getAttributeNS(ANDROID_NS, "name"))) own.appendChild(app.importNode(md, true));
        }
    }

    /**
     * Recurses through attributes only, so text content is never changed. For example,
     * "${applicationId}.provider" becomes "<pkg>.provider".
     */
    static void replacePlaceholders(Element e, String pkg) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            if (a.getNodeValue().contains("${applicationId}")) a.setNodeValue(a.getNodeValue().replace("${applicationId}", pkg));
        }
        for (Element c : children(e)) replacePlaceholders(c, pkg);
    }

    /**
     * Returns null when there is no match; children(null) returns an empty list, so callers can
     * pass the result on.
     */
    static Element first(Element parent, String tag) {
        for (Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    /**
     * Returns only direct element children, skipping text, comments and deeper descendants.
     */
    static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        if (parent == null) return out;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }

    /**
     * Returns matches at any depth in document order, by tag name without namespace.
     */
    static List<Element> descendants(Element parent, String tag) {
        NodeList l = parent.getElementsByTagName(tag);
        List<Element> out = new ArrayList<>();
        for (int i = 0; i < l.getLength(); i++) out.add((Element) l.item(i));
        return out;
    }

    /**
     * Namespace-aware parsing is needed for the getAttributeNS lookups; the stream is closed after
     * parsing.
     */
    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        try (in) { return f.newDocumentBuilder().parse(in); }
    }

    static void write(Document d, Path f) throws Exception {
        Files.createDirectories(f.getParent());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The transformer writes the DOM as indented XML.
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream out = Files.newOutputStream(f)) { t.transform(new DOMSource(d), new StreamResult(out)); }
    }

    /**
     * Signature files and the jar manifest are skipped because they describe their own jar, not
     * the shared class folder. Multi-release variants under META-INF/versions are skipped too.
     */
    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith(".DSA")
                    || n.equals("META-INF/MANIFEST.MF") || n.startsWith("META-INF/versions/")) continue;
            Path f = dest.resolve(n);
            Files.createDirectories(f.getParent());
            byte[] bytes = zin.readAllBytes();
            // A service file that already exists is appended to after a newline, so the providers
            // listed by each jar are kept. Any other file a later jar also ships overwrites the
            // earlier copy.
            if (n.startsWith("META-INF/services/") && Files.exists(f)) {
                Files.write(f, ("\n" + new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.APPEND);
            } else {
                Files.write(f, bytes);
            }
        }
    }

    /**
     * Creates the parent folders, replaces any existing file and closes the input.
     */
    static void copy(InputStream in, Path f) throws IOException {
        Files.createDirectories(f.getParent());
        try (in) { Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Resolving by string keeps each file's relative path under the target folder.
                if (Files.isRegularFile(p)) copy(Files.newInputStream(p), to.resolve(from.relativize(p).toString()));
            }
        }
    }

    /**
     * Reverse order deletes the children before their folders. A missing path does nothing.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }

    /**
     * Returns only .aar files, sorted by path, in a mutable list; a missing folder gives an empty
     * list.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (var s = Files.list(dir)) { return new ArrayList<>(s.filter(f -> f.toString().endsWith(".aar")).sorted().toList()); }
    }

    /**
     * Returns a new list with a then b, leaving both inputs unchanged.
     */
    static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }
}
