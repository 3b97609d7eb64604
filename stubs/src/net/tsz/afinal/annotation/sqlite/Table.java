/*
 * 替身（stand-in）：afinal 框架的 @Table 注解，
 * 替代 net.tsz.afinal.annotation.sqlite.Table。
 * name 是 FinalDb 替身为这个类建的表名。
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
