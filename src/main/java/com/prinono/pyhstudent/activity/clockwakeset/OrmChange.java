/*
 * Base for mappers turning a Java type name into a column type.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

public abstract class OrmChange {

    public abstract String object2Relation(String attrType);

}
