/*
 * Appends the field as a varchar column, e.g. "name" becomes ",name varchar".
 */
package com.evtatra.eassistant.database.strategy;

public class StringStrategy implements AppendSqlStrategyInterface {
    @Override
    public void appendSql(StringBuffer stringBuffer, String attrName) {
        stringBuffer.append(","+attrName+" varchar");

    }
}
