package com.ralsavia.paperlitsp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The app (SPApplication) as a new process starts it. All tests run in one JVM, where the app's
 * singletons (static getInstance() fields) would otherwise outlive the test that made them and
 * tie the next test's screens to the previous test's objects; a new process starts without
 * them, so this clears them before the app's own onCreate. Named in robolectric.properties.
 */
public class NewProcessApplication extends SPApplication {

    /**
     * Matches source text such as "static volatile Foo sInstance;" or "static Foo instance =". The
     * type name must start upper case, and the field name must end in instance or Instance.
     */
    private static final Pattern SINGLETON = Pattern.compile("static\\s+(volatile\\s+)?[A-Z]\\w*\\s+\\w*[iI]nstance\\s*[;=]");
    /**
     * Found once per JVM and reused, since finding them reads every source file.
     */
    private static List<Field> singletons;

    @Override
    public void onCreate() {
        for (Field field : singletons()) {
            try {
                // Cleared before super.onCreate, so the app's first getInstance() in this test
                // makes a new object.
                field.set(null, null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        super.onCreate();
    }

    private static List<Field> singletons() {
        if (singletons == null) {
            List<Field> fields = new ArrayList<>();
            // Paths are relative to the working directory. A root that does not exist there makes
            // Files.walk throw.
            for (String root : new String[] {"src/main/java", "stubs/java"}) {
                Path base = Paths.get(root);
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                        if (SINGLETON.matcher(new String(Files.readAllBytes(file))).find()) {
                            // A path turns into a class name, e.g. com/x/Y.java into com.x.Y. Only
                            // top-level classes, and '/' separators, give a loadable name.
                            addSingletonFields(base.relativize(file).toString().replace('/', '.').replaceAll("\\.java$", ""), fields);
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            singletons = fields;
        }
        return singletons;
    }

    private static void addSingletonFields(String className, List<Field> fields) {
        Class<?> type;
        try {
            // false means the class is not initialized, so finding fields runs no static
            // initializer.
            type = Class.forName(className, false, NewProcessApplication.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return; // a file left out of the build
        }
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Kept only if the field is static, not final, a reference, and able to hold an
            // instance of the class itself (its own type or a supertype).
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                    && field.getType().isAssignableFrom(type)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
    }
}
