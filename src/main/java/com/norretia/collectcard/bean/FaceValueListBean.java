package com.norretia.collectcard.bean;

/**
 * Only named as a field type in FaceValueFragment; it has no members.
 */
public class FaceValueListBean {
}
