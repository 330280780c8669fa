/*
 * Stand-in for ObjectBox on Arm: io.objectbox.BoxStoreBuilder of objectbox-java 2.9.1 (no Linux
 * arm64 native library is served). It collects the entity infos and the store directory and
 * opens the in-memory BoxStore.
 */
package io.objectbox;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    public static final String DEFAULT_NAME = "objectbox";

    final byte[] model;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    File directory;
    Object context;
    private File baseDirectory;
    private String name;

    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    /** Like the real builder, the store goes to files/objectbox/objectbox of the app's context. */
    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        this.context = call(context, "getApplicationContext");
        if (this.context == null) {
            this.context = context;
        }
        File baseDir = new File((File) call(context, "getFilesDir"), "objectbox");
        if (!baseDir.exists()) {
            baseDir.mkdir();
            if (!baseDir.exists()) {
                throw new RuntimeException("Could not init Android base dir at " + baseDir.getAbsolutePath());
            }
        }
        if (!baseDir.isDirectory()) {
            throw new RuntimeException("Android base dir is not a dir: " + baseDir.getAbsolutePath());
        }
        baseDirectory = baseDir;
        return this;
    }

    private static Object call(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not call " + method + " on " + target, e);
        }
    }

    public BoxStore build() {
        if (directory == null) {
            // This stub has no name() setter, unlike the library's builder, so name stays null and
            // the store is always called objectbox: under files/objectbox with androidContext,
            // else in the working directory.
            String dbName = name != null ? name : DEFAULT_NAME;
            directory = baseDirectory != null ? new File(baseDirectory, dbName) : new File(dbName);
        }
        return new BoxStore(this);
    }
}
