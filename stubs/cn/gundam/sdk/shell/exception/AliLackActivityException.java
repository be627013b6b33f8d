// Stand-in for the UC game SDK shell (not available): thrown when a call has no Activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("no activity");
    }
}
