/*
 * Publisher profile stored remotely and locally in t_publisher, keyed by id. Equality and hashing
 * ignore the case of id, so ids that differ only in case count as the same publisher in sets and
 * maps.
 */
package com.ixvinia.bddisksearch.beans;

import cn.bmob.v3.BmobObject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

@DatabaseTable(tableName="t_publisher")
public class Publisher extends BmobObject {

	private static final long serialVersionUID = 2383643044796260516L;
	
	@DatabaseField
	public String bdNickName;
	@DatabaseField
	public String bdHeadImgUrl;
	@DatabaseField(id = true,canBeNull = false)
	public String id;
	
	/*
	 * need override equals
	 */
	   @Override
       public boolean equals(Object o) {
               if (this == o) {
                       return true;
               }
               if (!(o instanceof Publisher)) {
                       return false;
               }
               Publisher p = (Publisher) o;


               return (this.id).equalsIgnoreCase(p.id);
       }

       @Override
       public int hashCode() {
               // Lower-casing with Locale.ROOT keeps the hash consistent with the case-insensitive
               // equals; a null id hashes to 0.
               return id == null ? 0 : id.toLowerCase(Locale.ROOT).hashCode();
       }
	
}
