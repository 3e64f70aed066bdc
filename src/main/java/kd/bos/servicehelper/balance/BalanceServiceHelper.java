package kd.bos.servicehelper.balance;

import java.util.Map;
import java.util.Set;

import kd.bos.balance.BalanceDataService;
import kd.bos.entity.balance.BizDataType;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
@Deprecated
public class BalanceServiceHelper {

    /**
     * Asks the BalanceDataService singleton, through its loadFieldByBizData, for a set of strings
     * per requested BizDataType for the form.
     */
    public static Map<BizDataType, Set<String>> loadBizData(String formId, Set<BizDataType> types) {
        return BalanceDataService.getInstance().loadFieldByBizData(formId, types);
    }

    /**
     * Returns the single BizDataType that the service's loadBizData reports for one field of the
     * form.
     */
    public static BizDataType loadFieldByBizData(String formId, String field) {
        return BalanceDataService.getInstance().loadBizData(formId, field);
    }

}
