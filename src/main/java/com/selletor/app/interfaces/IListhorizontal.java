/*
 * Callback receiving a list item string and its checked state.
 */
package com.selletor.app.interfaces;

public interface IListhorizontal {
    public void ontouch_list(String item, boolean checked);
}
