/*
 * ORMLite maps this class to table t_resource_failed, with id as the primary key and one operation
 * column.
 */
package com.ixvinia.server;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_resource_failed")
public class TBResourceFailedRecord {
	@DatabaseField(id = true)
	public String id;
	@DatabaseField
	public String operation;
}
