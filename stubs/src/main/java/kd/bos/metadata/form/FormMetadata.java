// Stand-in for the platform's form metadata. The save pipeline only hands it on.
package kd.bos.metadata.form;

public class FormMetadata {
}
