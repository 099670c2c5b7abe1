/*
 * Stand-in for the Bmob SDK's BmobObject: a row of the local store (see Bmob).
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.UUID;

public class BmobObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String objectId;
    private transient String tableName;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName != null ? tableName : getClass().getSimpleName();
    }

    /** Adds n to the numeric field named key of this object. */
    public void increment(String key, Number n) {
        // The field changes at once and the stored row only when update() follows; the Bmob SDK
        // instead records the increment and its server adds it on the next save or update.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(key);
                f.setAccessible(true);
                if (f.getType() == int.class)
                    f.setInt(this, f.getInt(this) + n.intValue());
                else if (f.getType() == long.class)
                    f.setLong(this, f.getLong(this) + n.longValue());
                else if (f.getType() == double.class)
                    f.setDouble(this, f.getDouble(this) + n.doubleValue());
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void update(Context context) {
        update(context, null);
    }

    /** Replaces the stored row that has this object's objectId. */
    public void update(Context context, final UpdateListener listener) {
        String error = null;
        JSONArray rows = Bmob.readTable(getTableName());
        try {
            int index = -1;
            for (int i = 0; objectId != null && rows != null && i < rows.length(); i++) {
                if (objectId.equals(rows.getJSONObject(i).optString("objectId")))
                    index = i;
            }
            if (index < 0) {
                error = "no row " + objectId + " in " + getTableName();
            } else {
                rows.put(index, toRow());
                Bmob.writeTable(getTableName(), rows);
            }
        } catch (Exception e) {
            error = e.toString();
        }
        final String failure = error;
        if (listener != null)
            Bmob.reply(new Runnable() {
                public void run() {
                    if (failure == null)
                        listener.onSuccess();
                    else
                        listener.onFailure(404, failure);
                }
            });
    }

    /** Appends this object as a new row with a new objectId. */
    public void save(Context context, final SaveListener listener) {
        String error = null;
        try {
            JSONArray rows = Bmob.readTable(getTableName());
            if (rows == null)
                rows = new JSONArray();
            objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            rows.put(toRow());
            Bmob.writeTable(getTableName(), rows);
        } catch (Exception e) {
            objectId = null;
            error = e.toString();
        }
        final String failure = error;
        Bmob.reply(new Runnable() {
            public void run() {
                if (failure == null)
                    listener.onSuccess();
                else
                    listener.onFailure(500, failure);
            }
        });
    }

    private JSONObject toRow() throws org.json.JSONException {
        return new JSONObject(new Gson().toJson(this));
    }
}
