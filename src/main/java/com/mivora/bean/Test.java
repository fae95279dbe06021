/*
 * Declares an empty public class with no fields or methods.
 */
package com.mivora.bean;

public class Test {}
