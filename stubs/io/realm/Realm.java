// Stand-in for Realm's Java library, which runs only on Android (its JNI library is built for
// Android and it needs its Gradle bytecode transformer): each Realm file is an in-memory list, kept
// under the configuration's name in the app's files folder, with only the members the app calls.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, List<Object>> files = new HashMap<>();
    private static Context applicationContext;
    private final List<Object> objects;

    private Realm(List<Object> objects) {
        this.objects = objects;
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Every instance opened with the same name sees the same stored objects.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        String path = applicationContext.getFilesDir() + "/" + configuration.name;
        return new Realm(files.computeIfAbsent(path, p -> new ArrayList<>()));
    }

    /**
     * The app opens every instance with its configuration, never the default one: nothing to keep.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, objects);
    }

    /**
     * Each insert is stored at once, so a transaction has nothing to hold.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void insert(RealmModel object) {
        objects.add(object);
    }

    public void close() {
    }
}
