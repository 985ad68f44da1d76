/*
 * Single-method callback that the main activity passes to the home fragment to switch to the
 * disabuse tab.
 */
package com.cydadex.inspec.subject.system;

public interface OnMainListener {
    public void MainList();
}
