// Stand-in for the platform's SDK marker: a type or member open to SDK users.
package kd.sdk.annotation;

public @interface SdkPublic {
}
