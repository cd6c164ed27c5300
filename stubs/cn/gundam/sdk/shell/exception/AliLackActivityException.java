/*
 * Stand-in for the UC game SDK's exception when a call gets no activity (service not rebuilt).
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
