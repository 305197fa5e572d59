/*
 * Maps only the full name java.util.Date to "integer"; anything else returns null.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

public class DateOrm extends OrmChange{

	@Override
	public String object2Relation(String attrType) {
		if(attrType!=null){
			if (attrType.equals("java.util.Date")) {
				return "integer";
			}
		}
		return null;
	}

}
