/*
 * Appends the field as an integer column, e.g. "age" becomes ",age integer".
 */
package com.evtatra.eassistant.database.strategy;

public class IntegerStrategy implements AppendSqlStrategyInterface {
    @Override
    public void appendSql(StringBuffer stringBuffer, String attrName) {
        stringBuffer.append(","+attrName+" integer");
    }
}
