/*
 * Maps byte and java.lang.Byte to "blob"; any other name, or null, gives null.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

public class BlobOrm extends OrmChange{

	@Override
	public String object2Relation(String attrType) {
		if (attrType != null) {
			if (attrType.equals("byte") || attrType.equals("java.lang.Byte")) {
				return "blob";
			}
		}
		return null;
	}
}
