/*
 * Empty subclass of the AndroidX FileProvider, adding no behaviour.
 */
package com.tellanor.admediation.sdk.ad;

public class FileProviderX extends androidx.core.content.FileProvider {
}
