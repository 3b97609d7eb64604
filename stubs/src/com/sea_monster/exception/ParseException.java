/*
 * 替身（stand-in）：融云（RongCloud）网络库里的解析异常，替代 com.sea_monster.exception.ParseException。
 * app 只在 GsonArrayParser.jsonParse 的 throws 里写到它。
 */
package com.sea_monster.exception;

public class ParseException extends Exception {
}
