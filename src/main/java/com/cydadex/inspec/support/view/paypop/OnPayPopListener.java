/*
 * Callback that PayPop invokes when the user taps its pay button.
 */
package com.cydadex.inspec.support.view.paypop;

public interface OnPayPopListener {
   public void payconfirm();
}
