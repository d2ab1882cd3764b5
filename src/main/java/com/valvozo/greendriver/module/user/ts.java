/*
 * Declares an empty public class with no fields or methods.
 */
package com.valvozo.greendriver.module.user;

public class ts {

}
