// Stand-in for the UC game SDK shell (not available): thrown when the SDK is used before its init.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialised");
    }
}
