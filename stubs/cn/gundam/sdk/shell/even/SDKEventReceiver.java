/*
 * Stand-in for the UC game SDK's event receiver (sign-in and billing service, not rebuilt).
 * The app subclasses it and marks its handlers with @Subscribe; UCGameSdk calls them by event number.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
