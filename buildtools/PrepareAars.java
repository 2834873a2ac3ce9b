// Build helper, run by the pom (antrun) before aapt and javac: Maven puts no .aar on javac's classpath and
// material-dialogs 0.9.6.0 and glide 4.9.0 still name android.support.*. Each aar of the build is rewritten to
// AndroidX by Google's jetifier, unpacked to <out>/<artifactId>/ (res, R.txt, manifest for aapt), and its jars
// are unpacked into the classes folder that javac and Surefire see.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PrepareAars {

    public static void main(String[] args) throws IOException {
        // Arguments in order: folder holding the aars, folder for their jetified copies, folder
        // each aar is unpacked into, and the classes folder for javac.
        File aars = new File(args[0]), jetified = new File(args[1]), out = new File(args[2]), classes = new File(args[3]);
        jetified.mkdirs();
        Set<FileMapping> mappings = new HashSet<>();
        // Every file in args[0] is mapped, whatever its extension. If args[0] is not a directory,
        // listFiles returns null and the run stops with a NullPointerException.
        for (File aar : aars.listFiles()) {
            mappings.add(new FileMapping(aar, new File(jetified, aar.getName())));
        }
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(mappings, true, false);
        for (File aar : jetified.listFiles()) {
            // One folder per aar, named after its file without ".aar". For example,
            // glide-4.9.0.aar unpacks to <out>/glide-4.9.0/.
            Path dir = out.toPath().resolve(aar.getName().replaceAll("\\.aar$", ""));
            unzip(Files.newInputStream(aar.toPath()), dir);
            try (var jars = Files.walk(dir)) {
                // Every jar found anywhere in the unpacked aar goes into the one shared classes
                // folder. A class path present in two jars ends up as whichever was unpacked last.
                for (Path jar : (Iterable<Path>) jars.filter(p -> p.toString().endsWith(".jar"))::iterator) {
                    unzip(Files.newInputStream(jar), classes.toPath());
                }
            }
        }
    }

    /**
     * Directory entries are skipped because the parents of each file are created as needed. Files
     * already there are overwritten. Closing the ZipInputStream closes the given stream.
     */
    private static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path target = dest.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    continue;
                }
                Files.createDirectories(target.getParent());
                // Files.copy reads only up to the end of the current entry, so the loop continues
                // with the next one.
                Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
