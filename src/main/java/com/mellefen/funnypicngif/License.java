/*
 * An empty public class with no fields or methods.
 */
package com.mellefen.funnypicngif;

public class License {}
