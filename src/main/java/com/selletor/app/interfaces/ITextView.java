/*
 * Callback that receives the int id of a deleted text entry.
 */
package com.selletor.app.interfaces;

public interface ITextView {
    public void onTextDelete(int id);
}
