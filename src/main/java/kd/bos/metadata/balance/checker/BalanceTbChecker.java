/*
 * Validates balance-table entity metadata and records each rule violation as a level-2 ErrorInfo
 * on the EntityMetadata instead of throwing, so one run can report many problems. The constructor
 * only accepts metadata whose root entity is a BalanceEntity. checkMetadata skips templates and
 * then dispatches on the balance type. Real-time tables get the keycol, MT, blank business type
 * and OCC decimal checks. Period tables get the first three of those, plus exactly one integer PER
 * and ENDPER column each and quantity columns grouped by key suffix around their init column.
 * Every check reads one field map built from the metadata items, keyed by item key.
 */
package kd.bos.metadata.balance.checker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.balance.BizDataType;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.balance.BalanceEntity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.exception.ErrorInfo;

import org.apache.commons.lang3.StringUtils;

public class BalanceTbChecker {

    /**
     * Assigned only after the root entity is confirmed to be a BalanceEntity, so the cast in
     * checkMetadata cannot fail.
     */
    private EntityMetadata entityMeta;

    /**
     * Null or non-balance metadata fails here with a KDBizException; every later check relies on a
     * BalanceEntity root.
     */
    public BalanceTbChecker(EntityMetadata entityMeta) {
        if (entityMeta == null) {
            throw new KDBizException(ResManager.loadKDString("传入实体对象不能为空。", "BalanceTbChecker_0", "bos-bal-metadata"));
        }
        if (entityMeta.getRootEntity() instanceof BalanceEntity) {
            this.entityMeta = entityMeta;
        } else {
            throw new KDBizException(
                    ResManager.loadKDString("实体对象{0}不是余额表类型元数据。", "BalanceTbChecker_1", "bos-bal-metadata",
                            entityMeta.getId()));
        }
    }

    /**
     * A null or unrecognised balance type produces one table-level error with a null property
     * name, and no field checks run.
     */
    public void checkMetadata() {
        BalanceEntity entity = (BalanceEntity) this.entityMeta.getRootEntity();
        if (entity.isTemplate()) {
            return;
        }
        String type = entity.getBalanceType();
        if (BalanceEntity.BALANCETYPE_PERIOD.equals(type)) {
            checkPeriodBalEntity();
        } else if (BalanceEntity.BALANCETYPE_REALTIME.equals(type)) {
            checkRealBalEntity();
        } else {
            addBuildError(null,
                    ResManager.loadKDString("余额表类型{0}不合法，只能是期间余额或即时余额类型。", "BalanceTbChecker_2",
                            "bos-bal-metadata", type));
        }
    }

    /**
     * Appends rather than throws, so validation continues after each failure; propertyName is null
     * for errors that concern the whole table.
     */
    private void addBuildError(String propertyName, String error) {
        ErrorInfo info = new ErrorInfo();
        info.setItemId(entityMeta.getId());
        info.setPropertyName(propertyName);
        info.setType("entity");
        info.setLevel(2);
        info.setError(error);
        this.entityMeta.addError(info);
    }

    /**
     * Reports every field with a blank business type, including fields that other checks also
     * inspect, so one field can collect several errors.
     */
    private void checkBizDataType(Map<String, Field<?>> fields) {
        for (Entry<String, Field<?>> entry : fields.entrySet()) {
            Field<?> field = entry.getValue();
            String bizDataType = field.getBizDataType();
            if (StringUtils.isBlank(bizDataType)) {
                String fieldName = field.getName().toString();
                addBuildError(fieldName,
                        ResManager.loadKDString("{0}字段的业务类型不能为空。", "BalanceTbChecker_3", "bos-bal-metadata",
                                fieldName));
            }
        }
    }

    /**
     * Real-time tables have no period columns or init groups; the only extra rule is that each
     * OCC-typed column must be a DecimalField.
     */
    private void checkRealBalEntity() {
        Map<String, Field<?>> fields = getFieldMap();
        checkKeyCol(fields);
        checkMTCol(fields);
        checkBizDataType(fields);

        for (Entry<String, Field<?>> entry : fields.entrySet()) {
            Field<?> qtyCol = entry.getValue();
            if (BizDataType.OCC.getNumber().equals(qtyCol.getBizDataType())) {
                checkDecimalField(qtyCol, BizDataType.OCC);
            }
        }

    }

    /**
     * Only Field items are kept; if two items share a key, the later one replaces the earlier.
     * Because this is a HashMap, the order of errors across fields is not fixed.
     */
    private Map<String, Field<?>> getFieldMap() {
        Map<String, Field<?>> result = new HashMap<>(16);
        List<EntityItem<?>> items = this.entityMeta.getItems();
        for (EntityItem<?> item : items) {
            if (item instanceof Field) {
                result.put(item.getKey(), (Field<?>) item);
            }
        }
        return result;
    }

    /**
     * A missing keycol gives one table-level error, and a non-text keycol gives one error. A text
     * keycol is checked against three independent rules: physical name fkeycol, no split-table
     * suffix and business type AUX.
     */
    private void checkKeyCol(Map<String, Field<?>> fields) {
        Field<?> field = fields.get("keycol");
        if (field != null) {
            if (field instanceof TextField) {
                TextField keycol = (TextField) field;
                if (!"fkeycol".equals(keycol.getFieldName())) {
                    addBuildError("keycol", ResManager.loadKDString("keycol物理表字段必须为fkeycol。",
                            "BalanceTbChecker_8", "bos-bal-metadata"));
                }
                if (StringUtils.isNotBlank(keycol.getSuffix())) {
                    addBuildError("keycol",
                            ResManager.loadKDString("keycol字段不能选择拆分表。", "BalanceTbChecker_9", "bos-bal-metadata"));
                }

                if (!BizDataType.AUX.getNumber().equals(keycol.getBizDataType())) {
                    addBuildError("keycol",
                            ResManager.loadKDString("keycol字段业务类型必须为{0}。", "BalanceTbChecker_10",
                                    "bos-bal-metadata", BizDataType.AUX.getName()));
                }
            } else {
                addBuildError("keycol",
                        ResManager.loadKDString("keycol必须为文本类型字段。", "BalanceTbChecker_11", "bos-bal-metadata"));
            }
        } else {
            addBuildError(null, ResManager.loadKDString("余额表必须要有一个文本类型的keycol字段。", "BalanceTbChecker_12",
                    "bos-bal-metadata"));
        }
    }

    private void checkPeriodBalEntity() {
        Map<String, Field<?>> fields = getFieldMap();
        checkKeyCol(fields);
        checkMTCol(fields);
        checkBizDataType(fields);
        checkPeriodCol(fields);
        checkPeriodQtyCols(fields);
    }

    /**
     * The first pass sorts columns into maps by business type and checks that each is decimal. The
     * second pass pairs each init column with its partners by key: init key "qty" expects
     * "qty_in", "qty_out" and "qty_bal", and may have "qty_yearin" and "qty_yearout".
     */
    private void checkPeriodQtyCols(Map<String, Field<?>> fields) {
        Map<String, Field<?>> initCols = new HashMap<>(8);
        Map<String, Field<?>> inCols = new HashMap<>(8);
        Map<String, Field<?>> outCols = new HashMap<>(8);
        Map<String, Field<?>> balCols = new HashMap<>(8);
        Map<String, Field<?>> yearInCols = new HashMap<>(8);
        Map<String, Field<?>> yearOutCols = new HashMap<>(8);

        // A non-decimal column is still added to its group, so it also takes part in pairing.
        for (Entry<String, Field<?>> entry : fields.entrySet()) {
            String key = entry.getKey();
            Field<?> item = entry.getValue();
            if (BizDataType.INIT.getNumber().equals(item.getBizDataType())) {
                checkDecimalField(item, BizDataType.INIT);
                initCols.put(key, item);
            } else if (BizDataType.IN.getNumber().equals(item.getBizDataType())) {
                checkDecimalField(item, BizDataType.IN);
                inCols.put(key, item);
            } else if (BizDataType.OUT.getNumber().equals(item.getBizDataType())) {
                checkDecimalField(item, BizDataType.OUT);
                outCols.put(key, item);
            } else if (BizDataType.BAL.getNumber().equals(item.getBizDataType())) {
                checkDecimalField(item, BizDataType.BAL);
                balCols.put(key, item);
            } else if (BizDataType.YEAR_IN.getNumber().equals(item.getBizDataType())) {
                checkDecimalField(item, BizDataType.YEAR_IN);
                yearInCols.put(key, item);
            } else if (BizDataType.YEAR_OUT.getNumber().equals(item.getBizDataType())) {
                checkDecimalField(item, BizDataType.YEAR_OUT);
                yearOutCols.put(key, item);
            }
        }

        for (Entry<String, Field<?>> entry : initCols.entrySet()) {
            String key = entry.getKey();
            Field<?> item = entry.getValue();
            // remove returns null when the partner is absent, which checkQtyGroup treats as
            // missing. Removing matched partners leaves only unmatched columns in the maps.
            checkQtyGroup(item, inCols.remove(key + "_in"), BizDataType.IN, true);
            checkQtyGroup(item, outCols.remove(key + "_out"), BizDataType.OUT, true);
            checkQtyGroup(item, balCols.remove(key + "_bal"), BizDataType.BAL, true);
            checkQtyGroup(item, yearInCols.remove(key + "_yearin"), BizDataType.YEAR_IN,
                    false);
            checkQtyGroup(item, yearOutCols.remove(key + "_yearout"), BizDataType.YEAR_OUT,
                    false);
        }

        // Whatever remains in these maps had no init column to pair with.
        checkQtyCol(inCols, BizDataType.IN, "_in");
        checkQtyCol(outCols, BizDataType.OUT, "_out");
        checkQtyCol(balCols, BizDataType.BAL, "_bal");
        checkQtyCol(yearInCols, BizDataType.YEAR_IN, "_yearin");
        checkQtyCol(yearOutCols, BizDataType.YEAR_OUT, "_yearout");
    }

    /**
     * Picks the message by suffix. "abc_in" typed IN with no "abc" init column is reported as
     * lacking its init column. "inqty" typed IN is reported as having the wrong key suffix.
     */
    private void checkQtyCol(Map<String, Field<?>> cols, BizDataType type, String suffix) {
        for (Entry<String, Field<?>> entry : cols.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith(suffix)) {
                addBuildError(key,
                        ResManager.loadKDString("{0}字段没有找到与其对应的期初数据字段。", "BalanceTbChecker_5", "bos-bal-metadata",
                                key));
            } else {
                addBuildError(key, ResManager.loadKDString(
                        "{0}字段业务类型为{1}，标识必须以{2}结尾，且要与{3}对应。", "BalanceTbChecker_6", "bos-bal-metadata",
                        new Object[] {key, type.getName(), suffix, BizDataType.INIT.getName()}));
            }
        }
    }

    /**
     * Only records an error; callers keep using the field afterwards.
     */
    private void checkDecimalField(Field<?> item, BizDataType type) {
        if (!(item instanceof DecimalField)) {
            addBuildError(item.getKey(), ResManager.loadKDString("{0}字段业务类型为{1}，必须为数值类型字段。",
                    "BalanceTbChecker_4", "bos-bal-metadata", item.getKey(), type.getName()));
        }
    }

    /**
     * StringUtils.equals treats two null suffixes as equal, but a null suffix and an empty suffix
     * differ.
     */
    private void checkSameTb(Field<?> init, Field<?> item) {
        String tb = init.getSuffix();
        if (!StringUtils.equals(tb, item.getSuffix())) {
            addBuildError(item.getKey(),
                    ResManager.loadKDString("{0}字段必须与对应的{1}字段在相同的拆分表。", "BalanceTbChecker_7",
                            "bos-bal-metadata", item.getKey(), BizDataType.INIT.getName()));
        }
    }

    /**
     * checkExists is false for the yearly columns, so their absence is allowed. If one is present,
     * it must still be in the same split table as its init column.
     */
    private void checkQtyGroup(Field<?> init, Field<?> item, BizDataType type, boolean checkExists) {
        if (item == null) {
            if (checkExists) {
                addBuildError(init.getKey(),
                        ResManager.loadKDString("{0}字段缺少对应的{1}字段。", "BalanceTbChecker_20", "bos-bal-metadata",
                                init.getKey(), type.getName()));
            }
        } else {
            checkSameTb(init, item);
        }
    }

    /**
     * count is incremented before the type check, so the second and each later MT field gets a
     * duplicate error on top of any type or suffix error.
     */
    private void checkMTCol(Map<String, Field<?>> fields) {
        int count = 0;
        for (Entry<String, Field<?>> entry : fields.entrySet()) {
            Field<?> item = entry.getValue();
            if (BizDataType.MT.getNumber().equals(item.getBizDataType())) {
                if (++count > 1) {
                    addBuildError(item.getKey(),
                            ResManager.loadKDString("{0}字段只能有一个。", "BalanceTbChecker_13", "bos-bal-metadata",
                                    BizDataType.MT.getName()));
                }
                if (!(item instanceof DateTimeField)) {
                    addBuildError(item.getKey(),
                            ResManager.loadKDString("{0}字段必须为时间类型字段。", "BalanceTbChecker_14",
                                    "bos-bal-metadata", BizDataType.MT.getName()));
                } else {
                    // The suffix check only runs for datetime fields; a non-datetime MT field
                    // reports the type error alone.
                    if (StringUtils.isNotBlank(item.getSuffix())) {
                        addBuildError(item.getKey(),
                                ResManager.loadKDString("{0}字段不能在扩展表中。", "BalanceTbChecker_15",
                                        "bos-bal-metadata", BizDataType.MT.getName()));
                    }
                }
            }
        }
    }

    /**
     * PER and ENDPER columns are collected into separate lists; each field has a single business
     * type, so it lands in at most one of them.
     */
    private void checkPeriodCol(Map<String, Field<?>> fields) {
        List<Field<?>> periodCol = new ArrayList<>(1);
        List<Field<?>> endPeriodCol = new ArrayList<>(1);
        for (Entry<String, Field<?>> entry : fields.entrySet()) {
            Field<?> field = entry.getValue();
            if (BizDataType.PER.getNumber().equals(field.getBizDataType())) {
                periodCol.add(field);
            } else if (BizDataType.ENDPER.getNumber().equals(field.getBizDataType())) {
                endPeriodCol.add(field);
            }
        }
        checkPeriodCol(periodCol, BizDataType.PER);
        checkPeriodCol(endPeriodCol, BizDataType.ENDPER);
    }

    private void checkPeriodCol(List<Field<?>> periodCol, BizDataType type) {
        // Zero matches and several matches both give one error, using the localized table name as
        // the property name because no single field is at fault.
        if (periodCol.size() != 1) {
            String name = ResManager.loadKDString("余额表", "BalanceTbChecker_16", "bos-bal-metadata");
            String error = ResManager.loadKDString("期间余额表有且只能有一个业务类型为{0}的字段。", "BalanceTbChecker_17",
                    "bos-bal-metadata", type.getName());
            addBuildError(name, error);
        } else {
            // With exactly one column, it must be an IntegerField and must not be in a split
            // table; both errors can be recorded for the same column.
            Field<?> col = periodCol.get(0);
            String colName = col.getName().toString();
            if (!(col instanceof IntegerField)) {
                addBuildError(colName, ResManager.loadKDString("{0}字段必须为整数类型字段。", "BalanceTbChecker_18",
                        "bos-bal-metadata", type.getName()));
            }
            if (StringUtils.isNotBlank(col.getSuffix())) {
                addBuildError(colName, ResManager.loadKDString("{0}字段不能在拆分表中。", "BalanceTbChecker_19",
                        "bos-bal-metadata", type.getName()));
            }
        }
    }

}
