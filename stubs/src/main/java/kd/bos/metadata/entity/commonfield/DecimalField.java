// Stand-in for the platform's DecimalField: a field whose column type AlterTableUtil takes from its class.
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field<java.math.BigDecimal> {
}
