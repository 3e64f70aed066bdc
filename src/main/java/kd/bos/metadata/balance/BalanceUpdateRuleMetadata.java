/*
 * Wraps a BalanceUpdateRuleElement as storable metadata: number and name are read from and written
 * to the element, and setId forwards the id to it. convertFromDesignMeta and setDesignMeta copy
 * number, source entity, balance table and system status between the element and a
 * DesignBalanceRuleMeta, and setDesignMetaL writes the name for each locale. buildRuntimeMetadata
 * clears earlier build errors and lets the element check itself, recording any errors here. It
 * then returns one runtime meta holding the rule serialized to JSON under the rule number.
 */
package kd.bos.metadata.balance;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.ILocaleValue;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.DesignMeta;
import kd.bos.metadata.DesignMetaL;
import kd.bos.metadata.RuntimeMetaCollection;
import kd.bos.metadata.balance.model.BalanceUpdateRule;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.domainmodel.DomainModelType;
import kd.bos.metadata.lang.LangItemBuilder;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * 余额更新规则元数据
 */
@SdkPublic
public class BalanceUpdateRuleMetadata extends AbstractMetadata {

    private static final long serialVersionUID = -7905495716215420299L;

    /**
     * Set by beginInit and cleared by endInit, so isInitialized returns true only between those
     * two calls.
     */
    private boolean _isInitialize;

    private BalanceUpdateRuleElement ruleElement;

    private int extLevel;

    /**
     * Stamped when the object is constructed, unless setCreateDate replaces it.
     */
    private Date createDate = new Date();

    /**
     * 构造器
     */
    public BalanceUpdateRuleMetadata() {
        super.setModelType("BalanceUpdateModel");
        this.ruleElement = new BalanceUpdateRuleElement();
    }

    /**
     * Forwards to the element too, so the element and this metadata report the same id.
     */
    @Override
    @SdkInternal
    public void setId(String id) {
        super.setId(id);
        this.ruleElement.setId(id);
    }

    @SdkInternal
    @SimplePropertyAttribute
    public int getExtLevel() {
        return this.extLevel;
    }

    public void setExtLevel(int extLevel) {
        this.extLevel = extLevel;
    }

    @SdkInternal
    public String getNumber() {
        return this.ruleElement.getNumber();
    }

    @SdkInternal
    public void setNumber(String number) {
        this.ruleElement.setNumber(number);
    }

    @SdkInternal
    public LocaleString getName() {
        return this.ruleElement.getName();
    }

    @SdkInternal
    public void setName(LocaleString name) {
        this.ruleElement.setName(name);
    }

    @Override
    @SdkInternal
    @SimplePropertyAttribute
    @DefaultValueAttribute("BalanceUpdateModel")
    public String getModelType() {
        return super.getModelType();
    }

    @ComplexPropertyAttribute
    public BalanceUpdateRuleElement getRuleElement() {
        return this.ruleElement;
    }

    /**
     * getNumber and getName then read from the new element; an id set earlier is not copied into
     * it.
     */
    @SdkInternal
    public void setRuleElement(BalanceUpdateRuleElement ruleElement) {
        this.ruleElement = ruleElement;
    }

    @SdkInternal
    public void beginInit() {
        _isInitialize = true;
    }

    @SdkInternal
    public void endInit() {
        _isInitialize = false;
    }

    public boolean isInitialized() {
        return _isInitialize;
    }

    @SdkInternal
    public IDataEntityType getDesingerMetaType() {
        return OrmUtils.getDataEntityType(DesignBalanceRuleMeta.class);
    }

    @SdkInternal
    public IDataEntityType getDesingerMetaLType() {
        return OrmUtils.getDataEntityType(DesignBalanceRuleMetaL.class);
    }

    @SdkInternal
    @Override
    public void convertFromDesignMeta(DesignMeta designMeta) {
        super.convertFromDesignMeta(designMeta);
        BalanceUpdateRuleElement rule = this.getRuleElement();
        // The cast throws ClassCastException for any other DesignMeta type. custStatus is not
        // carried over, so the element keeps its current value.
        DesignBalanceRuleMeta designRuleMeta = (DesignBalanceRuleMeta) designMeta;
        rule.setNumber(designMeta.getNumber());
        rule.setSourceEntityNumber(designRuleMeta.getSourceEntityNumber());
        rule.setBalanceTableNumber(designRuleMeta.getBalanceTableNumber());
        rule.setSysStatus(designRuleMeta.getSysStatus());
    }

    @SdkInternal
    @Override
    protected void setDesignMeta(DesignMeta designMeta) {
        super.setDesignMeta(designMeta);
        BalanceUpdateRuleElement rule = this.getRuleElement();

        DesignBalanceRuleMeta designRuleMeta = (DesignBalanceRuleMeta) designMeta;
        designRuleMeta.setNumber(this.getNumber());

        // Needs a current request context; the modifier and modify date are taken at the time of
        // this call, not from the element.
        designRuleMeta.setModifierId(RequestContext.get().getCurrUserId());
        designRuleMeta.setModifyDate(new Date());
        designRuleMeta.setSourceEntityNumber(rule.getSourceEntityNumber());
        designRuleMeta.setBalanceTableNumber(rule.getBalanceTableNumber());
        designRuleMeta.setSysStatus(rule.getSysStatus());
    }

    @SdkInternal
    @Override
    protected void setDesignMetaL(String localeId, DesignMetaL designMetaL) {
        super.setDesignMetaL(localeId, designMetaL);
        // Writes the name's text for this locale; getName must not return null here.
        designMetaL.setName(this.getName().getItem(localeId));
    }

    @SdkInternal
    public List<RuntimeBalanceUpdateRuleMeta> buildRuntimeMetadata() {
        List<RuntimeBalanceUpdateRuleMeta> metas = new RuntimeMetaCollection();
        // Cleared first so that, after this call, the errors come only from this build.
        this.getBuildErrors().clear();

        this.buildBalanceUpdateRule(metas);

        return metas;
    }

    @SdkInternal
    public RuntimeBalanceUpdateRuleMeta createRuntimeEntityMeta() {
        RuntimeBalanceUpdateRuleMeta meta = new RuntimeBalanceUpdateRuleMeta();
        meta.setId(this.getId());
        meta.setNumber(this.getNumber());
        return meta;
    }

    private void buildBalanceUpdateRule(List<RuntimeBalanceUpdateRuleMeta> metas) {
        BalanceUpdateRule rule = this.getRuleElement().buildRuntimeRule(this);

        String json = SerializationUtils.toJsonString(rule);
        RuntimeBalanceUpdateRuleMeta meta = this.createRuntimeEntityMeta();
        meta.setKey(this.getNumber());
        // The single runtime meta is keyed by rule number with type 1, and its data is the JSON of
        // the rule built by the element.
        meta.setType(1);
        meta.setData(json);
        metas.add(meta);
    }

    @SimplePropertyAttribute
    @SdkInternal
    public Date getCreateDate() {
        return createDate;
    }

    @SdkInternal
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * The domain model is looked up from the model type, "BalanceUpdateModel" by default, and the
     * builder collects the locale values found on this object.
     */
    @SdkInternal
    public List<Map<String, ILocaleValue<?>>> getLocaleItems() {
        DomainModelType domainModel = DomainModelType.getDomainModelType(getModelType(), false);
        LangItemBuilder builder = new LangItemBuilder(new DomainModelBinder(domainModel));
        builder.builderResouces(this, null);

        return builder.getLocaleItemValues();
    }

}
