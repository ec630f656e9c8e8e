/*
 * Contract for appending one field's column definition to an SQL buffer.
 */
package com.evtatra.eassistant.database.strategy;

/**
 * @description AppendSql的策略模式
 * 将每个字段拼接到SQL时的具体操作抽离成接口
 */
public interface AppendSqlStrategyInterface {

    void appendSql(StringBuffer stringBuffer,String attrName);
}
