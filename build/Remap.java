// Build tool: copies the classes of androidx.lifecycle / androidx.arch.core 2.0.0 jars into OUT under the
// android.arch.* (and android.support.annotation) names that the support 28 libraries link against.
// Usage: java -cp asm.jar:asm-commons.jar Remap.java OUT IN.jar...
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Remap {
    /**
     * Each pair maps an internal-name prefix, with slashes, to its replacement. rename tries them
     * in order and uses the first one that matches, so a name under none of them is kept as it is.
     */
    static final String[][] PREFIXES = {
            {"androidx/lifecycle/", "android/arch/lifecycle/"},
            {"androidx/arch/core/", "android/arch/core/"},
            {"androidx/annotation/", "android/support/annotation/"},
    };

    /**
     * Works for both class internal names and jar entry paths, since both use slashes. For
     * example, "androidx/lifecycle/Lifecycle.class" becomes
     * "android/arch/lifecycle/Lifecycle.class".
     */
    static String rename(String name) {
        for (String[] p : PREFIXES) {
            if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
        }
        return name;
    }

    public static void main(String[] args) throws Exception {
        // args[0] is the output root and every later argument is an input jar; with no arguments
        // at all, args[0] throws before anything is written.
        Path out = Paths.get(args[0]);
        // ClassRemapper sends every type name in the class through map: its own name, supertypes,
        // descriptors, signatures and annotations.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return rename(internalName);
            }
        };
        for (int i = 1; i < args.length; i++) {
            try (ZipFile zip = new ZipFile(args[i])) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Resources and manifests are skipped, so only classes reach OUT.
                    if (!entry.getName().endsWith(".class")) continue;
                    try (InputStream in = zip.getInputStream(entry)) {
                        ClassReader reader = new ClassReader(in);
                        // With flags 0, frames and stack sizes are copied as read rather than
                        // recomputed; renaming types does not change them.
                        ClassWriter writer = new ClassWriter(0);
                        reader.accept(new ClassRemapper(writer, remapper), 0);
                        // The output path gets the same renaming as the class inside it. A later
                        // jar with the same entry overwrites the earlier file.
                        Path target = out.resolve(rename(entry.getName()));
                        Files.createDirectories(target.getParent());
                        Files.write(target, writer.toByteArray());
                    }
                }
            }
        }
    }
}
