/*
 * Lists the clip actions that menu labels resolve to, with NONE for any label that matches
 * nothing.
 */
package com.mivitra.android.andcliplib.common;

/**
 * EnumClipAction.
 */
public enum ClipAction {
  COPY,
  COPY_CLOSE,
  COPY_TAG,
  COPY_TAG2,
  VIEW,
  SHARE,
  EDIT,
  DELETE,
  MOVE,
  UP,
  DOWN,
  REGIST,
  RESERVE,
  SET_PASSWORD,
  REMOVE_PASSWORD,
  CHANGE_PASSWORD,
  NONE,
}
