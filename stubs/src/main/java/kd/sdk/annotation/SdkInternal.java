// Stand-in for the platform's SDK marker: a member kept for the platform's own use.
package kd.sdk.annotation;

public @interface SdkInternal {
}
