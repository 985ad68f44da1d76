/*
 * Callback that DisabuseHttp fires with the parsed detail when no payment is pending.
 */
package com.cydadex.inspec.subject.disabuse;

import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;

public interface DisAbiserListener {

	public void susseed(DisabuseMsg bean);
}
