// Stand-in for Storo (st.lowlevel.storo): a disk cache of objects serialised with Gson, one JSON file per key in the
// directory given to Storo.initialize(directory) (called from the Application).
package st.lowlevel.storo;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public final class Storo {

    private static final Gson GSON = new Gson();
    private static File sDirectory;

    private Storo() {
    }

    public static void initialize(File directory) {
        directory.mkdirs();
        sDirectory = directory;
    }

    public static Put put(String key, Object object) {
        return new Put(key, object);
    }

    public static <T> Get<T> get(String key, Class<T> clazz) {
        return new Get<>(key, clazz);
    }

    private static File file(String key) {
        return new File(sDirectory, key.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
    }

    public static final class Put {

        private final String mKey;
        private final Object mObject;

        private Put(String key, Object object) {
            mKey = key;
            mObject = object;
        }

        // Writes the object; true when it was stored.
        public boolean execute() {
            File file = file(mKey);
            File tmp = new File(file.getPath() + ".tmp");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
                GSON.toJson(mObject, writer);
            } catch (Exception e) {
                tmp.delete();
                return false;
            }
            return tmp.renameTo(file);
        }
    }

    public static final class Get<T> {

        private final String mKey;
        private final Class<T> mClass;

        private Get(String key, Class<T> clazz) {
            mKey = key;
            mClass = clazz;
        }

        // Reads the object stored under the key; null when there is none (or it cannot be read).
        public T execute() {
            File file = file(mKey);
            if (!file.exists()) return null;
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, mClass);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
