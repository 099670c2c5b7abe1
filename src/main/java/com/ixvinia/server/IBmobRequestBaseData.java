/*
 * Base for objects sent in batches; the class name it returns becomes the item's "/1/classes/"
 * path.
 */
package com.ixvinia.server;

public abstract class IBmobRequestBaseData {
	abstract public String getBmobDataClassName();
}
