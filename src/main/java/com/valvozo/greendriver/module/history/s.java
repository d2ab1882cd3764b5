/*
 * Empty public class with no fields or methods.
 */
package com.valvozo.greendriver.module.history;

public class s {
}
