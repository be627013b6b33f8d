/*
 * Two-value enum, CANCEL or ALLOW, visible only inside this package.
 */
package com.talvotra.carrotfantasy.tools;

// 定义一个枚举类，数据仅允许是CANCEL、ALLOW

enum State {

	CANCEL, ALLOW
}
