// Stand-in for the UC game SDK: thrown when its init gets no activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
