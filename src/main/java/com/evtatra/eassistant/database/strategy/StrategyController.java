/*
 * Holds one shared strategy, chosen from a field's type, that appends that field's column
 * definition to an SQL buffer. Every caller shares this singleton's single strategy field, so
 * setStrategy must be called before each useStrategy.
 */
package com.evtatra.eassistant.database.strategy;

/**
 * @description 策略选择控制
 *
 */
public class StrategyController {

    /**
     * 单例模式实现
     */
    public static StrategyController getInstance(){
        return InstanceHolder.mInstance;
    }

    private static class InstanceHolder{
       public static final StrategyController mInstance=new StrategyController();
    }


    private AppendSqlStrategyInterface appendSqlStrategyInterface;

    /**
     * 根据字段类型设置不同的策略
     * @param type
     */
    public void setStrategy(String type){
       // The checks are case-sensitive and "String" is tested first. A type matching neither, such
       // as "long", keeps whatever strategy was set before.
       if(type.contains("String")){
          appendSqlStrategyInterface=new StringStrategy();
       }else if(type.contains("int")){
           appendSqlStrategyInterface=new IntegerStrategy();
       }
    }

    /**
     * 使用当前设置的策略拼接字段
     * @param stringBuffer
     * @param attrName
     */
   public void useStrategy(StringBuffer stringBuffer, String attrName){
      appendSqlStrategyInterface.appendSql(stringBuffer,attrName);
   }
}
