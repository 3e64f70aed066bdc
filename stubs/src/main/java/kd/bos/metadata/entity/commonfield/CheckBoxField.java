// Stand-in for the platform's CheckBoxField: a field whose column type AlterTableUtil takes from its class.
package kd.bos.metadata.entity.commonfield;

public class CheckBoxField extends Field<Boolean> {
}
