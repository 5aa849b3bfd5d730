// Build tool: renames a jar's classes from one package set to another (leanback's AndroidX names back to
// android.support). Usage: java -cp asm.jar:asm-commons.jar Remap.java in.jar out-dir old=new...
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Remap {
    public static void main(String[] args) throws IOException {
        List<String[]> rules = new ArrayList<>();
        for (int i = 2; i < args.length; i++) rules.add(args[i].replace('.', '/').split("="));
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                for (String[] rule : rules)
                    if (name.startsWith(rule[0] + "/")) return rule[1] + name.substring(rule[0].length());
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                ClassReader reader = new ClassReader(in.readAllBytes());
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remapper), 0);
                Path out = Paths.get(args[1], remapper.map(e.getName().replace(".class", "")) + ".class");
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
