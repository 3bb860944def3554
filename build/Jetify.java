// Build tool: rewrites the support-library class names that kodein-android 4.1.0 was built against to their
// AndroidX names (what Android's Jetifier does in a Gradle build; Jetifier is not on Maven Central), so its
// injectors work with the app's androidx activities and fragments.
// Usage (prepare-android.sh): java -cp asm.jar:asm-commons.jar build/Jetify.java in.jar out.jar
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    static final String[][] MAP = {
        {"android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"},
        {"android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"},
        {"android/support/v4/app/FragmentManager", "androidx/fragment/app/FragmentManager"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/app/LoaderManager", "androidx/loader/app/LoaderManager"},
        {"android/support/v4/content/Loader", "androidx/loader/content/Loader"},
        {"android/support/annotation/CallSuper", "androidx/annotation/CallSuper"},
    };

    static String rename(String s) {
        for (String[] m : MAP) {
            StringBuilder out = new StringBuilder();
            int from = 0, i;
            while ((i = s.indexOf(m[0], from)) >= 0) {
                int end = i + m[0].length();
                boolean whole = end == s.length() || s.charAt(end) == '$' || !Character.isJavaIdentifierPart(s.charAt(end));
                out.append(s, from, i).append(whole ? m[1] : m[0]);
                from = end;
            }
            s = out.append(s.substring(from)).toString();
        }
        return s;
    }

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String internalName) { return rename(internalName); }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper) {
                        @Override public AnnotationVisitor visitAnnotation(String d, boolean v) {
                            // Kotlin metadata keeps class names as plain strings (d2)
                            return new AnnotationVisitor(Opcodes.ASM9, super.visitAnnotation(d, v)) {
                                @Override public AnnotationVisitor visitArray(String name) {
                                    // d1 is protobuf kept in strings: only the string table d2 is renamed
                                    if (!"d2".equals(name)) {
                                        return super.visitArray(name);
                                    }
                                    return new AnnotationVisitor(Opcodes.ASM9, super.visitArray(name)) {
                                        @Override public void visit(String n, Object value) {
                                            super.visit(n, value instanceof String ? rename((String) value) : value);
                                        }
                                    };
                                }
                            };
                        }
                    }, 0);
                    data = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
