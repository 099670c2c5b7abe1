/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3): a small local store in place of the server.
 * A table is the file <table>.json, a JSON array of rows, in the folder named by the system
 * property "bmob.dir", else <filesDir>/bmob. Only the members that the app calls are here.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Bmob {
    private static File storeDir;

    /**
     * The appId is ignored here; the Bmob SDK uses it to reach that application's tables on its
     * cloud service.
     */
    public static void initialize(Context context, String appId) {
        String dir = System.getProperty("bmob.dir");
        storeDir = dir != null ? new File(dir) : new File(context.getFilesDir(), "bmob");
    }

    static File tableFile(String table) {
        return new File(storeDir, table + ".json");
    }

    /** The rows of a table, or null when the table does not exist (as an unreachable server). */
    static JSONArray readTable(String table) {
        File f = tableFile(table);
        if (!f.isFile())
            return null;
        try {
            return new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    static void writeTable(String table, JSONArray rows) throws IOException {
        storeDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(tableFile(table))) {
            out.write(rows.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Replies come later on the main thread, as they would from the network. */
    static void reply(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
