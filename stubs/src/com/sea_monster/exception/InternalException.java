/*
 * 替身（stand-in）：融云（RongCloud）网络库里的内部异常，替代 com.sea_monster.exception.InternalException。
 * app 只在 GsonArrayParser.jsonParse 的 throws 里写到它。
 */
package com.sea_monster.exception;

public class InternalException extends Exception {
}
