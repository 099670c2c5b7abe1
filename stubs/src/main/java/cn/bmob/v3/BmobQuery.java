/*
 * Stand-in for the Bmob SDK's BmobQuery: filters, orders and pages the rows of one table of the
 * local store (see Bmob). The cache settings are accepted; there is no network to fall back from.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.FindListener;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BmobQuery<T> {

    public enum CachePolicy {
        IGNORE_CACHE, NETWORK_ELSE_CACHE
    }

    private interface Condition {
        boolean matches(Object value);
    }

    private final String table;
    private final List<String> keys = new ArrayList<String>();
    private final List<Condition> conditions = new ArrayList<Condition>();
    private String order;
    private int skip;
    /**
     * A negative limit here returns every match; the Bmob SDK returns at most 10 rows when no
     * limit is set.
     */
    private int limit = -1;

    public BmobQuery() {
        this(null);
    }

    public BmobQuery(String table) {
        this.table = table;
    }

    private void where(String key, Condition c) {
        keys.add(key);
        conditions.add(c);
    }

    public void addWhereEqualTo(String key, final Object value) {
        where(key, new Condition() {
            public boolean matches(Object v) {
                if (v instanceof Number && value instanceof Number)
                    return ((Number) v).doubleValue() == ((Number) value).doubleValue();
                return String.valueOf(value).equals(String.valueOf(v));
            }
        });
    }

    public void addWhereLessThan(String key, final Object value) {
        where(key, new Condition() {
            public boolean matches(Object v) {
                return v instanceof Number && ((Number) v).doubleValue() < ((Number) value).doubleValue();
            }
        });
    }

    public void addWhereContains(String key, final String value) {
        where(key, new Condition() {
            public boolean matches(Object v) {
                return v instanceof String && ((String) v).contains(value);
            }
        });
    }

    public void addWhereContainedIn(String key, final Collection<?> values) {
        where(key, new Condition() {
            public boolean matches(Object v) {
                for (Object o : values) {
                    if (String.valueOf(o).equals(String.valueOf(v)))
                        return true;
                }
                return false;
            }
        });
    }

    /** "key" orders ascending, "-key" descending. */
    public void order(String order) {
        this.order = order;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCachePolicy(CachePolicy policy) {
    }

    public void setMaxCacheAge(long maxAge) {
    }

    /** The matching rows in order and page, or null when the table does not exist. */
    private List<JSONObject> find(String tableName) {
        JSONArray rows = Bmob.readTable(tableName);
        if (rows == null)
            return null;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            boolean match = row != null;
            for (int c = 0; match && c < conditions.size(); c++)
                match = conditions.get(c).matches(row.opt(keys.get(c)));
            if (match)
                found.add(row);
        }
        if (order != null) {
            final boolean descending = order.startsWith("-");
            // Only one key is read here, so "-a,b" sorts on a key named "a,b"; the Bmob SDK takes
            // a comma list and sorts by each key in turn.
            final String key = descending ? order.substring(1) : order;
            Collections.sort(found, new Comparator<JSONObject>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(JSONObject a, JSONObject b) {
                    Object x = a.opt(key), y = b.opt(key);
                    int r;
                    if (x == null || y == null)
                        r = x == null ? (y == null ? 0 : -1) : 1;
                    else if (x instanceof Number && y instanceof Number)
                        r = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                    else
                        r = String.valueOf(x).compareTo(String.valueOf(y));
                    return descending ? -r : r;
                }
            });
        }
        int from = Math.min(skip, found.size());
        int to = limit < 0 ? found.size() : Math.min(found.size(), from + limit);
        return found.subList(from, to);
    }

    public void findObjects(Context context, final FindCallback callback) {
        Bmob.reply(new Runnable() {
            public void run() {
                List<JSONObject> rows = find(table);
                if (rows == null)
                    callback.onFailure(404, "table " + table + " not found");
                else
                    callback.onSuccess(new JSONArray(rows));
            }
        });
    }

    /** Rows become beans of the listener's type; that type also names the table if none was given. */
    public void findObjects(Context context, final FindListener<T> listener) {
        Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        final Class<?> beanClass = (Class<?>) type;
        final String tableName = table != null ? table : beanClass.getSimpleName();
        Bmob.reply(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                List<JSONObject> rows = find(tableName);
                if (rows == null) {
                    listener.onError(404, "table " + tableName + " not found");
                    return;
                }
                Gson gson = new Gson();
                List<T> beans = new ArrayList<T>();
                for (JSONObject row : rows)
                    beans.add((T) gson.fromJson(row.toString(), beanClass));
                listener.onSuccess(beans);
            }
        });
    }
}
