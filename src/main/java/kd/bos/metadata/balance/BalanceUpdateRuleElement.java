/*
 * Holds the design-time definition of one balance update rule: its identity, versions, source
 * entity, balance table, status codes, period settings, and nested policy and list settings, all
 * exposed through annotated getters for property serialization. buildRuntimeRule first runs check
 * and turns its warnings and errors into level 1 and level 2 entries on the owning metadata. It
 * then copies identity, table, source, versions and an enable flag into a BalanceUpdateRule. The
 * rule is built whether or not the check passes, so callers find problems only in the metadata
 * errors. The enable flag comes from isNormual, which needs both status codes at their normal
 * values.
 */
package kd.bos.metadata.balance;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CheckMessage;
import kd.bos.entity.botp.CheckMessageType;
import kd.bos.entity.botp.CheckPoint;
import kd.bos.entity.botp.CheckResult;
import kd.bos.metadata.balance.model.BalanceUpdateRule;
import kd.bos.metadata.balance.policy.BalanceDataFilterPolicy;
import kd.bos.metadata.balance.policy.BalanceFieldMapPolicy;
import kd.bos.metadata.balance.policy.BalanceLogicConf;
import kd.bos.metadata.balance.policy.BalanceSortCol;
import kd.bos.metadata.exception.ErrorInfo;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 余额更新规则元素
 */
@SdkPublic
public class BalanceUpdateRuleElement {

	/**
	 * 系统状态，正常
	 */
	private static final String SYSSTATUS_NORMUAL = "0";
	/**
	 * 自定义状态，正常
	 */
	private static final String CUSTSTATUS_NORMUAL = "2";

	/**
	 * id
	 */
	private String id;

	/**
	 * 编号
	 */
	private String number;

	/**
	 * 名称
	 */
	private LocaleString name;

	/**
	 * 原始规则版本
	 */
	private long oriVersion;

	/**
	 * 扩展规则版本
	 */
	private long extVersion;

	/**
	 * 来源单据标识
	 */
	private String sourceEntityNumber;

	/**
	 * 余额表标识
	 */
	private String balanceTableNumber;

	/**
	 * 系统状态
	 */
	private String sysStatus;

	/**
	 * 自定义状态
	 */
	private String custStatus;

	/**
	 * 单据更新类型
	 */
	private String updateType;

	/**
	 * 来源主字段
	 */
	private String srcMainField;

	/**
	 * 期间过滤类型
	 */
	private String periodFilterType;

	/**
	 * 业务日期字段
	 */
	private String bizDateField;

	/**
	 * 期间字段
	 */
	private String periodField;

	/**
	 * 年字段
	 */
	private String yearField;

	/**
	 * 月字段
	 */
	private String monthField;

	/**
	 * 期间数量类型，默认为1
	 */
	private String periodQtyType = "1";

	/**
	 * 单据可读更新类型
	 */
	private String readableType;

	/**
	 * 更新方式
	 */
	private String update;
	/**
	 * 回滚方式
	 */
	private String rollback;

	/**
	 * 字段映射策略
	 */
	private BalanceFieldMapPolicy fieldMapPolicy = new BalanceFieldMapPolicy();

	/**
	 * 数据过滤策略
	 */
	private BalanceDataFilterPolicy dfPolicy = new BalanceDataFilterPolicy();

	/**
	 * Exposed under the property name sortEntryRows. The getter returns this list itself, so
	 * callers that add rows change this element.
	 */
	private List<BalanceSortCol> sortCols = new ArrayList<>();

	/**
	 * Returned and replaced by reference like sortCols; setLogicConfs stores whatever list it is
	 * given, including null.
	 */
	private List<BalanceLogicConf> logicConfs = new ArrayList<>();

	/**
	 * Declares the item type so that serialized rows can be created as BalanceSortCol.
	 */
	@CollectionPropertyAttribute(collectionItemPropertyType = BalanceSortCol.class)
	public List<BalanceSortCol> getSortEntryRows() {
		return sortCols;
	}

	@SdkInternal
	public void setSortEntryRows(List<BalanceSortCol> sortEntryRows) {
		this.sortCols = sortEntryRows;
	}

	@CollectionPropertyAttribute(collectionItemPropertyType = BalanceLogicConf.class)
	public List<BalanceLogicConf> getLogicConfs() {
		return logicConfs;
	}

	@SdkInternal
	public void setLogicConfs(List<BalanceLogicConf> logicConfs) {
		this.logicConfs = logicConfs;
	}

	/**
	 * Both statuses start at their normal codes, so a new element reports isNormual true until a
	 * setter changes them. Name starts as an empty LocaleString, so check uses its string form
	 * rather than the fallback caption.
	 */
	public BalanceUpdateRuleElement() {
		this.name = new LocaleString();
		this.oriVersion = 0;
		this.extVersion = 0;
		this.sysStatus = SYSSTATUS_NORMUAL;
		this.custStatus = CUSTSTATUS_NORMUAL;
	}

	@SimplePropertyAttribute
	public String getReadableType() {
		return readableType;
	}

	@SdkInternal
	public void setReadableType(String readableType) {
		this.readableType = readableType;
	}

	/**
	 * 期间数量类型
	 */
	@SimplePropertyAttribute
	public String getPeriodQtyType() {
		return periodQtyType;
	}

	@SdkInternal
	public void setPeriodQtyType(String periodQtyType) {
		this.periodQtyType = periodQtyType;
	}

	/**
	 * Unlike the other getters, this one has no property attribute; the owning metadata keeps it
	 * in step through its own setId.
	 */
	public String getId() {
		return id;
	}

	@SdkInternal
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Number is the primary-key property, and the owning metadata also uses it as the runtime meta
	 * key.
	 */
	@SimplePropertyAttribute(isPrimaryKey = true)
	public String getNumber() {
		return number;
	}

	@SdkInternal
	public void setNumber(String number) {
		this.number = number;
	}

	@SimplePropertyAttribute
	public LocaleString getName() {
		return name;
	}

	@SdkInternal
	public void setName(LocaleString name) {
		this.name = name;
	}

	@SimplePropertyAttribute
	public long getOriVersion() {
		return oriVersion;
	}

	@SdkInternal
	public void setOriVersion(long oriVersion) {
		this.oriVersion = oriVersion;
	}

	@SimplePropertyAttribute
	public long getExtVersion() {
		return extVersion;
	}

	@SdkInternal
	public void setExtVersion(long extVersion) {
		this.extVersion = extVersion;
	}

	@SimplePropertyAttribute
	public String getSourceEntityNumber() {
		return sourceEntityNumber;
	}

	@SdkInternal
	public void setSourceEntityNumber(String sourceEntityNumber) {
		this.sourceEntityNumber = sourceEntityNumber;
	}

	@SimplePropertyAttribute
	public String getUpdateType() {
		return updateType;
	}

	@SdkInternal
	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	@SimplePropertyAttribute
	public String getPeriodFilterType() {
		return periodFilterType;
	}

	@SdkInternal
	public void setPeriodFilterType(String periodFilterType) {
		this.periodFilterType = periodFilterType;
	}

	@SimplePropertyAttribute
	public String getBalanceTableNumber() {
		return balanceTableNumber;
	}

	@SdkInternal
	public void setBalanceTableNumber(String balanceTableNumber) {
		this.balanceTableNumber = balanceTableNumber;
	}

	@ComplexPropertyAttribute
	public BalanceDataFilterPolicy getDfPolicy() {
		return dfPolicy;
	}

	@SdkInternal
	public void setDfPolicy(BalanceDataFilterPolicy dfPolicy) {
		this.dfPolicy = dfPolicy;
	}

	@SimplePropertyAttribute
	public String getUpdate() {
		return update;
	}

	@SdkInternal
	public void setUpdate(String update) {
		this.update = update;
	}

	@SimplePropertyAttribute
	public String getRollback() {
		return rollback;
	}

	@SdkInternal
	public void setRollback(String rollback) {
		this.rollback = rollback;
	}

	@SimplePropertyAttribute
	public String getSrcMainField() {
		return this.srcMainField;
	}

	@SdkInternal
	public void setSrcMainField(String srcMainField) {
		this.srcMainField = srcMainField;
	}

	@SimplePropertyAttribute
	public String getBizDateField() {
		return bizDateField;
	}

	@SdkInternal
	public void setBizDateField(String bizDateField) {
		this.bizDateField = bizDateField;
	}

	@SimplePropertyAttribute
	public String getPeriodField() {
		return periodField;
	}

	@SdkInternal
	public void setPeriodField(String periodField) {
		this.periodField = periodField;
	}

	@SimplePropertyAttribute
	public String getYearField() {
		return yearField;
	}

	@SdkInternal
	public void setYearField(String yearField) {
		this.yearField = yearField;
	}

	@SimplePropertyAttribute
	public String getMonthField() {
		return monthField;
	}

	@SdkInternal
	public void setMonthField(String monthField) {
		this.monthField = monthField;
	}

	@ComplexPropertyAttribute
	public BalanceFieldMapPolicy getFieldMapPolicy() {
		return this.fieldMapPolicy;
	}

	@SdkInternal
	public void setFieldMapPolicy(BalanceFieldMapPolicy fieldMapPolicy) {
		this.fieldMapPolicy = fieldMapPolicy;
	}

	@SimplePropertyAttribute
	public String getSysStatus() {
		return sysStatus;
	}

	@SdkInternal
	public void setSysStatus(String sysStatus) {
		this.sysStatus = sysStatus;
	}

	@SimplePropertyAttribute
	public String getCustStatus() {
		return custStatus;
	}

	@SdkInternal
	public void setCustStatus(String custStatus) {
		this.custStatus = custStatus;
	}

	/**
	 * True only when sysStatus is "0" and custStatus is "2". A null status in either field gives
	 * false, because equals is called on the constants.
	 */
	public boolean isNormual() {
		if (SYSSTATUS_NORMUAL.equals(this.sysStatus) && CUSTSTATUS_NORMUAL.equals(this.custStatus)) {
			return true;
		}
		return false;
	}

	/**
	 * metadata receives the check messages, and is only dereferenced when there is at least one
	 * warning or error to record.
	 */
	@SdkInternal
	public BalanceUpdateRule buildRuntimeRule(BalanceUpdateRuleMetadata metadata) {
		CheckResult checkResult = new CheckResult();

		// Passing null makes this rule's check point the root of the result.
		this.check(null, checkResult);
		for (CheckMessage checkMessage : checkResult.getMessages()) {
			// Warn maps to level 1 and Error to level 2; messages of any other type are not
			// recorded.
			if (checkMessage.getMsgType() == CheckMessageType.Warn) {
				ErrorInfo errorInfo = new ErrorInfo(checkMessage.getMessage());
				errorInfo.setLevel(1);
				metadata.addError(errorInfo);
			} else if (checkMessage.getMsgType() == CheckMessageType.Error) {
				ErrorInfo errorInfo = new ErrorInfo(checkMessage.getMessage());
				errorInfo.setLevel(2);
				metadata.addError(errorInfo);
			}
		}

		// Only identity, table, source, version and status values reach the runtime rule; field
		// mapping, filter, sort, logic, update, rollback and period settings are not copied here.
		BalanceUpdateRule runtimeRule = new BalanceUpdateRule();
		runtimeRule.setNumber(getNumber());
		runtimeRule.setName(getName());

		runtimeRule.setBalanceTableNumber(getBalanceTableNumber());
		runtimeRule.setSourceEntityNumber(getSourceEntityNumber());
		runtimeRule.setOriVersion(getOriVersion());
		runtimeRule.setExtVersion(getExtVersion());
		// Example: sysStatus "0" with custStatus "2" builds an enabled rule, while sysStatus "1"
		// with custStatus "2" builds a disabled one.
		runtimeRule.setEnable(isNormual());
		return runtimeRule;
	}

	/**
	 * Adds its messages to checkResult and returns the result's pass state, which also reflects
	 * any messages an earlier caller already put into the same result.
	 */
	@SdkInternal
	public boolean check(CheckPoint parentPoint, CheckResult checkResult) {
		// The fallback caption is used only when the name has been set to null.
		String caption = getName() == null ? 
				ResManager.loadKDString("余额规则", "BalanceUpdateRuleElement_0", "bos-bal-metadata", new Object[0])
				: getName().toString();
		CheckPoint checkPoint = new CheckPoint(parentPoint, caption);

		// Blank covers null, empty and whitespace-only values. Both checks always run, so a rule
		// missing both values gets two errors under the same check point.
		if (StringUtils.isBlank(this.getSourceEntityNumber())) {
			checkResult.addErrorMessage(
					checkPoint,
					ResManager.loadKDString("来源单据不能为空。", "BalanceUpdateRuleElement_1",
							"bos-bal-metadata", new Object[0]));

		}

		if (StringUtils.isBlank(this.getBalanceTableNumber())) {
			checkResult.addErrorMessage(checkPoint,
					ResManager
							.loadKDString("余额表不能为空。", "BalanceUpdateRuleElement_2",
									"bos-bal-metadata", new Object[0]));
		}
		return checkResult.isPass();
	}

}
