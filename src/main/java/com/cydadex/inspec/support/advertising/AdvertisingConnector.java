/*
 * Empty interface that declares no methods.
 */
package com.cydadex.inspec.support.advertising;

public interface AdvertisingConnector {
}
