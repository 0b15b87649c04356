/*
 * Formats a double with no grouping, at least one integer digit and exactly two decimals, so 0.5
 * becomes "0.50" and 1234.5 becomes "1234.50".
 */
package edu.dorreria.utils;

import java.text.DecimalFormat;

public class HHDoubleUtil {


       /**
        * 格式化Double类型数据
        * @return String
        */
       public static String parse2Double(double value){
           DecimalFormat df=new DecimalFormat("######0.00");
           return df.format(value);
       }
}
