/*
 * Maps boolean and java.lang.Boolean to "integer"; any other name, or null, gives null.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

public class BooleanOrm extends OrmChange{

	@Override
	public String object2Relation(String attrType) {
		if (attrType != null) {
			if (attrType.equals("boolean") || attrType.equals("java.lang.Boolean")) {
				return "integer";
			}
		}
		return null;
	}
}
