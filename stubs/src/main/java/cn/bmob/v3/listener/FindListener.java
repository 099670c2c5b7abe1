/*
 * Stand-in for the Bmob SDK's FindListener: receives the rows of a query as beans.
 */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {
    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
