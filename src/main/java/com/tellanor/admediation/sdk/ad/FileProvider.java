/*
 * Empty subclass of the support-library FileProvider, adding no behaviour.
 */
package com.tellanor.admediation.sdk.ad;

public class FileProvider extends android.support.v4.content.FileProvider {
}
