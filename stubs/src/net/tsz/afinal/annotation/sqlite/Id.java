/*
 * 替身（stand-in）：afinal 框架的 @Id 注解，
 * 替代 net.tsz.afinal.annotation.sqlite.Id。
 * column 是这个字段在表里的列名（其它字段的列名就是字段名）。
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	String column();
}
