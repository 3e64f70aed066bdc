/*
 * Tests BalanceTbChecker on balance metadata from the example builders. Each case either edits the
 * fields of a period table or builds an entity, runs checkMetadata, and compares the complete set
 * of build errors with the expected set. Errors are flattened into sorted "property: message"
 * strings, so a case fails on any extra or missing error but not on their order. The rejected
 * inputs are tested at construction alone, where the exception comes before any check.
 */
package kd.bos.metadata.balance.checker;

import static kd.bos.example.BalanceExample.entity;
import static kd.bos.example.BalanceExample.field;
import static kd.bos.example.BalanceExample.periodTable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.metadata.balance.BalanceEntity;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.exception.ErrorInfo;

class BalanceTbCheckerTest {

    /**
     * The errors of a period table changed by the given edit, as "property: error".
     */
    private static Set<String> periodErrors(Consumer<List<EntityItem<?>>> edit) {
        // The edit works on the list that getItems returns and changes it in place. The checker
        // sees the change only because that list belongs to meta.
        EntityMetadata meta = periodTable("bal_check", "t_bal_check");
        edit.accept(meta.getRootEntity().getItems());
        return errors(meta);
    }

    /**
     * The errors go into a TreeSet, so order and duplicate texts do not matter, and the set
     * compares equal to a Set.of with the same strings.
     */
    private static Set<String> errors(EntityMetadata meta) {
        new BalanceTbChecker(meta).checkMetadata();
        Set<String> errors = new TreeSet<>();
        for (ErrorInfo error : meta.getBuildErrors()) {
            // Every reported error must have level 2. An error at any other level fails the test
            // before the set is compared.
            assertEquals(2, error.getLevel());
            // A null property name concatenates as "null", which is why some expected entries
            // start with "null: ".
            errors.add(error.getPropertyName() + ": " + error.getError());
        }
        return errors;
    }

    private static Field<?> find(List<EntityItem<?>> items, String key) {
        // This throws NoSuchElementException when no item has the key, and ClassCastException when
        // the matching item is not a Field.
        return (Field<?>) items.stream().filter(item -> key.equals(item.getKey())).findFirst().get();
    }

    private static void replace(List<EntityItem<?>> items, Field<?> field) {
        // The field with the same key is removed and the new one is appended at the end of the
        // list. A key that is absent makes find throw.
        items.remove(find(items, field.getKey()));
        items.add(field);
    }

    @Test
    void wellFormedPeriodAndRealtimeTablesHaveNoErrors() {
        assertEquals(Set.of(), periodErrors(items -> items.add(field(new DecimalField(), "qty_yearin", "yearin"))));
        // The realtime entity has keycol, modifytime, one occurrence quantity and one dimension.
        // It has no period or end period field, and it is still expected to pass.
        assertEquals(Set.of(), errors(entity("bal_real", "t_bal_real", new BalanceEntity(),
                field(new TextField(), "keycol", "aux"), field(new DateTimeField(), "modifytime", "mt"),
                field(new DecimalField(), "qty", "occ"), field(new TextField(), "material", "dim"))));
    }

    @Test
    void keycolMustBeAnAuxTextColumnNamedFkeycolInTheMainTable() {
        // With keycol removed there is no field to attach the error to, so its property is null.
        assertEquals(Set.of("null: 余额表必须要有一个文本类型的keycol字段。"), periodErrors(items -> items.remove(find(items, "keycol"))));
        assertEquals(Set.of("keycol: keycol必须为文本类型字段。"), periodErrors(items -> replace(items, field(new IntegerField(), "keycol", "aux"))));
        // Three faults on one field each give their own error: fieldName "fkey" instead of
        // fkeycol, suffix "ext", and business type dim instead of aux.
        assertEquals(Set.of("keycol: keycol物理表字段必须为fkeycol。", "keycol: keycol字段不能选择拆分表。", "keycol: keycol字段业务类型必须为辅助信息。"),
                periodErrors(items -> {
                    Field<?> keycol = find(items, "keycol");
                    keycol.setFieldName("fkey");
                    keycol.setSuffix("ext");
                    keycol.setBizDataType("dim");
                }));
    }

    @Test
    void quantityFieldsMustBeDecimalAndPairedWithTheirInitField() {
        assertEquals(Set.of("qty_in: qty_in字段业务类型为收入数据，必须为数值类型字段。"),
                periodErrors(items -> replace(items, field(new IntegerField(), "qty_in", "in"))));
        // Removing qty_bal is reported against qty, the field that has lost its balance partner.
        assertEquals(Set.of("qty: qty字段缺少对应的结余数据字段。"), periodErrors(items -> items.remove(find(items, "qty_bal"))));
        assertEquals(Set.of("qty_out: qty_out字段必须与对应的期初数据字段在相同的拆分表。"),
                periodErrors(items -> find(items, "qty_out").setSuffix("ext")));
        // amt_in has no amount init field, and amtout lacks the _out ending, so the edit gives two
        // distinct errors.
        assertEquals(Set.of("amt_in: amt_in字段没有找到与其对应的期初数据字段。", "amtout: amtout字段业务类型为发出数据，标识必须以_out结尾，且要与期初数据对应。"),
                periodErrors(items -> {
                    items.add(field(new DecimalField(), "amt_in", "in"));
                    items.add(field(new DecimalField(), "amtout", "out"));
                }));
    }

    @Test
    void periodTablesNeedOneIntegerPeriodAndEndPeriodInTheMainTable() {
        // Zero period fields and two end period fields both break the exactly-one rule. These
        // errors are reported under the literal property name 余额表.
        assertEquals(Set.of("余额表: 期间余额表有且只能有一个业务类型为期间的字段。"), periodErrors(items -> items.remove(find(items, "period"))));
        assertEquals(Set.of("余额表: 期间余额表有且只能有一个业务类型为结束期间的字段。"),
                periodErrors(items -> items.add(field(new IntegerField(), "endperiod2", "endper"))));
        // A text period placed in a split table breaks two separate rules, and both are reported
        // on period.
        assertEquals(Set.of("period: 期间字段必须为整数类型字段。", "period: 期间字段不能在拆分表中。"), periodErrors(items -> {
            replace(items, field(new TextField(), "period", "per"));
            find(items, "period").setSuffix("ext");
        }));
    }

    @Test
    void modifyTimeIsOneDateTimeFieldInTheMainTable() {
        // With two modifytime fields, only the message is compared, because the test does not fix
        // which field carries the error.
        Set<String> twice = periodErrors(items -> items.add(field(new DateTimeField(), "modifytime2", "mt")));
        assertEquals(1, twice.size());
        // The greedy pattern strips everything up to the last ": ". This works because the
        // expected message contains no ": ".
        assertEquals("修改时间字段只能有一个。", twice.iterator().next().replaceFirst(".*: ", ""));
        assertEquals(Set.of("modifytime: 修改时间字段必须为时间类型字段。"), periodErrors(items -> replace(items, field(new TextField(), "modifytime", "mt"))));
        assertEquals(Set.of("modifytime: 修改时间字段不能在扩展表中。"), periodErrors(items -> find(items, "modifytime").setSuffix("ext")));
    }

    @Test
    void blankBusinessTypeAndUnknownBalanceTypeAreReportedAndTemplatesSkipped() {
        // A business type of one space counts as blank.
        assertEquals(Set.of("material: material字段的业务类型不能为空。"), periodErrors(items -> find(items, "material").setBizDataType(" ")));

        EntityMetadata unknown = periodTable("bal_unknown", "t_bal_unknown");
        ((BalanceEntity) unknown.getRootEntity()).setBalanceType("endterm");
        // An unknown balance type is reported with a null property. The other field checks add
        // nothing to this set.
        assertEquals(Set.of("null: 余额表类型endterm不合法，只能是期间余额或即时余额类型。"), errors(unknown));

        EntityMetadata template = entity("bal_tpl", "t_bal_tpl", new BalanceEntity());
        ((BalanceEntity) template.getRootEntity()).setBalanceType("endterm");
        template.getRootEntity().setTemplate(true);
        // The template has the same invalid type and no fields at all, yet it gives no errors, so
        // the checker skips template entities entirely.
        assertEquals(Set.of(), errors(template));
    }

    @Test
    void checkerRefusesNullAndNonBalanceMetadata() {
        // A null entity is rejected by the constructor, before checkMetadata could run.
        assertEquals("传入实体对象不能为空。", assertThrows(KDBizException.class, () -> new BalanceTbChecker(null)).getMessage());
        EntityMetadata bill = entity("im_bill", "t_im_bill", new BillEntity());
        assertEquals("实体对象im_bill_id不是余额表类型元数据。", assertThrows(KDBizException.class, () -> new BalanceTbChecker(bill)).getMessage());
    }
}
