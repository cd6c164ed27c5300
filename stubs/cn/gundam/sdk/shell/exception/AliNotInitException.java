/*
 * Stand-in for the UC game SDK's exception when login comes before init (service not rebuilt).
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
