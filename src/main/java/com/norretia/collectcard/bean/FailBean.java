/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.norretia.collectcard.bean;

public class FailBean {
}
