/*
 * Stand-in for the Bmob SDK's FindCallback: receives the rows of a query as JSON.
 */
package cn.bmob.v3.listener;

import org.json.JSONArray;

public abstract class FindCallback {
    public abstract void onSuccess(JSONArray array);

    public abstract void onFailure(int code, String msg);
}
