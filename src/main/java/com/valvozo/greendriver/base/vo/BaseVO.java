/*
 * Abstract Parcelable base for value objects; it adds no members.
 */
package com.valvozo.greendriver.base.vo;

import android.os.Parcelable;

public abstract class BaseVO  implements  Parcelable {

	public BaseVO() {
	}
}
