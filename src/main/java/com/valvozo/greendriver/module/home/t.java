/*
 * Declares an empty public class with no fields or methods.
 */
package com.valvozo.greendriver.module.home;

public class t {

}
