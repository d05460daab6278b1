/*
 * Declares one object value that can be stored and read back.
 */
package com.mivitra.android.andcliplib.common;

/**
 * ValueHolder.
 */
public interface ValueHolder {
  public void setValue(final Object value);
  public Object getValue();
}
