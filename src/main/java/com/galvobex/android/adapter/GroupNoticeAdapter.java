/*
 * Declares a class with no fields or methods.
 */
package com.galvobex.android.adapter;

public class GroupNoticeAdapter {
}
